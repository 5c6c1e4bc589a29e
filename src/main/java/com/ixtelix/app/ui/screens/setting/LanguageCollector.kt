/*
 * Stores each emitted language in the view model, applies it app-wide, then updates the locale.
 */
package com.ixtelix.app.ui.screens.setting

import com.ixtelix.app.App

internal class LanguageCollector(private val viewModel: SettingViewModel) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        viewModel._selectedLanguage.value = value
        App.setLanguage(value)
        viewModel.updateLocale(value)
    }
}
