/*
 * Suspend callback that copies each emitted protocol into the view model's state.
 */
package com.ixtelix.app.ui.screens.setting

internal class ProtocolCollector(private val viewModel: SettingViewModel) : suspend (String) -> Unit {
    override suspend fun invoke(value: String) {
        viewModel._selectedProtocol.value = value
    }
}
