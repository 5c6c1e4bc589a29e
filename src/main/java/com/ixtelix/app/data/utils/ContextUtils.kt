/*
 * Builds a context whose resources use the given language, and also makes it the process-wide
 * default locale.
 */
package com.ixtelix.app.data.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.LocaleList
import java.util.Locale

class ContextUtils(base: Context) : ContextWrapper(base) {
    companion object {
        fun updateLocale(context: Context, language: String): ContextWrapper {
            val locale = Locale(language)
            // The JVM and LocaleList defaults are set too, so code that formats with the default
            // locale follows the chosen language.
            Locale.setDefault(locale)
            val config = context.resources.configuration
            val sysConfig = Configuration(config)
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            sysConfig.setLocales(localeList)
            // Direction comes from English, so right-to-left languages still lay out left to
            // right.
            sysConfig.setLayoutDirection(Locale("en"))
            val localizedContext = context.createConfigurationContext(sysConfig)
            return ContextUtils(localizedContext)
        }
    }
}
