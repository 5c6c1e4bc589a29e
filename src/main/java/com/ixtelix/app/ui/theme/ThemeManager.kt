/*
 * Maps the theme string from SettingsRepository to a ThemeMode flow, and writes modes back as
 * strings. The read and write labels match, so a saved mode reads back unchanged.
 */
package com.ixtelix.app.ui.theme

import com.ixtelix.app.data.repository.SettingsRepository
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Manages the application's theme mode from settings.
 */
class ThemeManager @Inject constructor(
    private val settingsRepository: SettingsRepository
) {
    
    /**
     * Any string other than "Light" or "Dark", including "Auto" or an unknown value, becomes AUTO.
     * Collection upstream stops 5 seconds after the last subscriber leaves.
     */
    val themeMode: StateFlow<ThemeMode> = settingsRepository.theme
        .map { theme ->
            when (theme) {
                "Light" -> ThemeMode.LIGHT
                "Dark" -> ThemeMode.DARK
                else -> ThemeMode.AUTO
            }
        }
        .stateIn(
            scope = CoroutineScope(Dispatchers.IO),
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = ThemeMode.DARK
        )
    
    suspend fun setThemeMode(mode: ThemeMode) {
        val themeString = when (mode) {
            ThemeMode.LIGHT -> "Light"
            ThemeMode.DARK -> "Dark"
            ThemeMode.AUTO -> "Auto"
        }
        // Nothing is emitted here; the new mode reaches collectors only when
        // settingsRepository.theme emits it.
        settingsRepository.saveTheme(themeString)
    }
}
