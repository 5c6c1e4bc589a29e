/*
 * Runs as a coroutine body that can stop the VPN first and then raises the subscription dialog
 * with the given title and message.
 */
package com.ixtelix.app.ui.screens.main

import kotlinx.coroutines.CoroutineScope

internal class MainScreenViewModelShowSubscriptionDialogClosure(
    private val disconnect: Boolean,
    private val viewModel: MainScreenViewModel,
    private val title: String,
    private val message: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (disconnect) {
            viewModel.stopVPNConnection()
        }
        // Title and message are written before the visibility flag, so anything reacting to the
        // flag already finds the new text.
        viewModel._subscriptionDialogTitle.value = title
        viewModel._subscriptionDialogMessage.value = message
        viewModel._showSubscriptionDialog.value = true
    }
}
