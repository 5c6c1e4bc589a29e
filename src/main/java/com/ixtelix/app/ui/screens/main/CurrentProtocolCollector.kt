/*
 * Copies every emitted protocol string into the view model's current-protocol state as is, with no
 * filtering or transformation.
 */
package com.ixtelix.app.ui.screens.main

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentProtocolCollector(private val viewModel: MainScreenViewModel) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        viewModel._currentProtocol.value = value
    }
}
