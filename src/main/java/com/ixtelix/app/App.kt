/*
 * Application class set up by Hilt, with the settings and traffic managers injected into it.
 * attachBaseContext stores the instance in the companion so other code can reach it. onCreate
 * initializes MMKV storage. On every configuration change the stored language is applied again,
 * and the layout is forced to left-to-right. currentLanguage starts as "fa" and changes only
 * through setLanguage.
 */
package com.ixtelix.app

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.manager.TrafficManager
import com.tencent.mmkv.MMKV
import dagger.hilt.android.HiltAndroidApp
import java.util.Locale
import javax.inject.Inject
import timber.log.Timber

@HiltAndroidApp
class App : Hilt_App() {

    @Inject
    lateinit var settingsRepository: SettingsRepository

    @Inject
    lateinit var trafficManager: TrafficManager

    companion object {
        /**
         * Assigned in attachBaseContext, before onCreate runs; reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var application: App

        var currentLanguage: String = "fa"
            private set
        fun setLanguage(languageCode: String) {
            // An empty code is ignored, so the previous language stays in effect.
            if (languageCode.isNotEmpty()) {
                currentLanguage = languageCode
                Timber.d("Application language set to: $languageCode")
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        application = this
    }

    override fun onCreate() {
        super.onCreate()
        // MMKV must be initialized before any MMKV instance is opened.
        MMKV.initialize(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val locale = Locale(currentLanguage)
        Locale.setDefault(locale)

        val configuration = Configuration(newConfig)
        configuration.setLocale(locale)
        
        // Layout direction comes from English, which is left-to-right, so a right-to-left language
        // such as "fa" still lays out left-to-right.
        configuration.setLayoutDirection(Locale("en"))
        resources.updateConfiguration(configuration, resources.displayMetrics)
        
        Timber.d("Configuration changed: Language=$currentLanguage, forced LTR")
    }
}
