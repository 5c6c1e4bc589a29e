/*
 * Suspend callback that copies each emitted server display mode into view model state.
 */
package com.ixtelix.app.ui.screens.setting

internal class ServerDisplayModeCollector(private val viewModel: SettingViewModel) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        viewModel._serverDisplayMode.value = value
    }
}
