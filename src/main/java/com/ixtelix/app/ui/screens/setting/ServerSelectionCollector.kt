/*
 * Suspend callback that copies each emitted server selection mode into view model state.
 */
package com.ixtelix.app.ui.screens.setting

internal class ServerSelectionCollector(private val viewModel: SettingViewModel) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        viewModel._serverSelectionMode.value = value
    }
}
