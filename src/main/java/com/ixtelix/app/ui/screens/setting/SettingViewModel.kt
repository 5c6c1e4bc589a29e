/*
 * Holds the settings screen's state and turns user choices into stored settings. Language, server
 * selection, protocol and server display mode each live in a MutableStateFlow that starts with a
 * default and is exposed read-only. The init block starts one coroutine per repository flow and
 * hands each collector this view model, while the theme is read straight from ThemeManager.
 * Display getters map stored codes to labels in the current default locale, and setters map those
 * labels back, so a label is recognized only when it matches that resource exactly. Changing
 * language or theme saves the value and then relaunches the app's launch activity.
 */
package com.ixtelix.app.ui.screens.setting

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.LocaleList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtelix.app.App
import com.ixtelix.app.R
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt supplies appContext as the application context, which outlives any screen and is used both
 * to start activities and to build localized contexts.
 */
@HiltViewModel
class SettingViewModel @Inject constructor(
    private val settingsRepository: SettingsRepository,
    private val themeManager: ThemeManager,
    @ApplicationContext private val appContext: Context
) : ViewModel() {

    // App version
    val appVersion = "1.5"

    // Selected language
    internal val _selectedLanguage = MutableStateFlow("fa") // Default: Farsi
    /**
     * The backing flows are internal, so any code in this module can write them, not only this
     * class; each shows its default until the repository's first value arrives.
     */
    val selectedLanguage: StateFlow<String> = _selectedLanguage.asStateFlow()

    // Selected theme
    val selectedTheme: StateFlow<ThemeMode> = themeManager.themeMode

    // Selected server mode
    internal val _serverSelectionMode = MutableStateFlow("Best Server")
    val serverSelectionMode: StateFlow<String> = _serverSelectionMode.asStateFlow()

    // Selected protocol
    internal val _selectedProtocol = MutableStateFlow("V2Ray")
    val selectedProtocol: StateFlow<String> = _selectedProtocol.asStateFlow()

    // Server display mode
    internal val _serverDisplayMode = MutableStateFlow("Server Split")
    val serverDisplayMode: StateFlow<String> = _serverDisplayMode.asStateFlow()

    init {
        // Load saved settings
        viewModelScope.launch {
            // collectLatest cancels work on an older value when a newer one arrives; each
            // collection lasts as long as viewModelScope and ends when the view model is cleared.
            settingsRepository.language.collectLatest(LanguageCollector(this@SettingViewModel))
        }
        viewModelScope.launch {
            settingsRepository.serverSelection.collectLatest(ServerSelectionCollector(this@SettingViewModel))
        }
        viewModelScope.launch {
            settingsRepository.protocol.collectLatest(ProtocolCollector(this@SettingViewModel))
        }
        viewModelScope.launch {
            settingsRepository.serverDisplayMode.collectLatest(ServerDisplayModeCollector(this@SettingViewModel))
        }
        // This runs right after the collections are launched, so the logged values can still be
        // the defaults if the repository flows have not emitted yet.
        Timber.d("Settings Loaded: Language=${_selectedLanguage.value}, Theme=${selectedTheme.value}, ServerMode=${_serverSelectionMode.value}, Protocol=${_selectedProtocol.value}, ServerDisplayMode=${_serverDisplayMode.value}")
    }

    // Language options
    val displayLanguage: String get() {
        // Unknown codes fall back to the English label; for example, a stored "de" shows as
        // English.
        return when (_selectedLanguage.value) {
            "fa" -> "فارسی"
            "en" -> "English"
            "ku" -> "کوردی"
            else -> "English"
        }
    }

    fun setLanguage(displayLanguage: String) {
        // This is the inverse of displayLanguage: "کوردی" maps to "ku", and any label not listed
        // becomes "en".
        val languageCode = when (displayLanguage) {
            "فارسی" -> "fa"
            "English" -> "en"
            "کوردی" -> "ku"
            else -> "en"
        }
        
        viewModelScope.launch {
            // The code is saved before the flow changes, so if saving throws, the coroutine stops
            // and neither the state nor the locale changes.
            settingsRepository.saveLanguage(languageCode)
            _selectedLanguage.value = languageCode
            
            // Update app locale
            App.setLanguage(languageCode)
            
            // Restart app to apply language change
            val intent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
            // NEW_TASK is required to start an activity from a non-activity context such as
            // appContext; CLEAR_TASK removes the existing task so the app restarts from its launch
            // activity with the new setting.
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            appContext.startActivity(intent)
        }
    }
    
    /**
     * Sets both the JVM default locale and the default LocaleList, then applies them to a copy of
     * the current configuration; the layout direction comes from an English locale, so it stays
     * left-to-right even for the Farsi and Kurdish codes.
     */
    internal fun updateLocale(language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        
        val config = Configuration(appContext.resources.configuration)
        val localeList = LocaleList(locale)
        LocaleList.setDefault(localeList)
        config.setLocales(localeList)
        config.setLayoutDirection(Locale("en")) // Ensure LTR direction
        @Suppress("DEPRECATION")
        appContext.resources.updateConfiguration(config, appContext.resources.displayMetrics)
        
        Timber.d("ViewModel locale updated to: $language with LTR direction")
    }

    // Theme options
    private fun getLocalizedString(resId: Int): String {
        // Create a configuration with the current language and use Locale.getDefault()
        val config = Configuration(appContext.resources.configuration)
        // Uses Locale.getDefault() rather than the context's own locale, so labels follow whatever
        // default was last set, for example by updateLocale; a new configuration context is built
        // on every call.
        config.setLocale(java.util.Locale.getDefault())
        
        // Create a new context with the updated configuration
        val updatedContext = appContext.createConfigurationContext(config)
        return updatedContext.resources.getString(resId)
    }
    
    val displayTheme: String get() {
        // There is no else branch, so this when compiles only while these three cases cover every
        // ThemeMode value.
        return when (selectedTheme.value) {
            ThemeMode.LIGHT -> getLocalizedString(R.string.light_theme)
            ThemeMode.DARK -> getLocalizedString(R.string.dark_theme)
            ThemeMode.AUTO -> getLocalizedString(R.string.auto_theme)
        }
    }
    
    fun setTheme(theme: String) {
        // Labels are resolved at call time, so a label built under a different default locale
        // matches nothing and falls back to AUTO.
        val themeMode = when (theme) {
            getLocalizedString(R.string.light_theme) -> ThemeMode.LIGHT
            getLocalizedString(R.string.dark_theme) -> ThemeMode.DARK
            getLocalizedString(R.string.auto_theme) -> ThemeMode.AUTO
            else -> ThemeMode.AUTO
        }
        
        viewModelScope.launch {
            // The theme is stored through ThemeManager rather than settingsRepository; the restart
            // below uses the same flags as in setLanguage.
            themeManager.setThemeMode(themeMode)
            Timber.d("Theme changed to: $themeMode")
            
            // Restart app to apply theme change
            val intent = appContext.packageManager.getLaunchIntentForPackage(appContext.packageName)
            intent?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            appContext.startActivity(intent)
        }
    }

    // Server selection options
    val displayServerSelection: String get() {
        return when (_serverSelectionMode.value) {
            "Best Server" -> getLocalizedString(R.string.best_server)
            "First Server" -> getLocalizedString(R.string.first_server)
            else -> getLocalizedString(R.string.best_server)
        }
    }

    fun setServerSelectionMode(mode: String) {
        // Maps a localized label to the stored code, and any unrecognized label becomes "Best
        // Server"; the flow is updated only after the save completes.
        val modeCode = when (mode) {
            getLocalizedString(R.string.best_server) -> "Best Server"
            getLocalizedString(R.string.first_server) -> "First Server"
            else -> "Best Server"
        }
        viewModelScope.launch {
            settingsRepository.saveServerSelection(modeCode)
            _serverSelectionMode.value = modeCode
        }
    }

    // Server display mode options
    fun setServerDisplayMode(mode: String) {
        // Follows the same pattern as setServerSelectionMode: only the exact country_split label
        // gives "Country Split", and anything else gives "Server Split".
        val modeCode = when (mode) {
            getLocalizedString(R.string.server_split) -> "Server Split"
            getLocalizedString(R.string.country_split) -> "Country Split"
            else -> "Server Split"
        }
        viewModelScope.launch {
            settingsRepository.saveServerDisplayMode(modeCode)
            _serverDisplayMode.value = modeCode
        }
    }

    val displayServerDisplayMode: String get() {
        // Any stored code other than the two known ones displays as the server_split label.
        return when (_serverDisplayMode.value) {
            "Server Split" -> getLocalizedString(R.string.server_split)
            "Country Split" -> getLocalizedString(R.string.country_split)
            else -> getLocalizedString(R.string.server_split)
        }
    }

    // Protocol change
    fun setProtocol(protocol: String) {
        // The protocol string is saved and published exactly as given, with no mapping to a fixed
        // set of values.
        viewModelScope.launch {
            settingsRepository.saveProtocol(protocol)
            _selectedProtocol.value = protocol
            Timber.d("Protocol changed to: $protocol")
        }
    }
}
