/*
 * Describes the two UI messages: plain text, or a subscription dialog with a title.
 */
package com.ixtelix.app.ui.screens.main

sealed class MessageEvent {
    data class ShowMessage(val message: String) : MessageEvent()
    data class ShowSubscriptionDialog(val title: String, val message: String) : MessageEvent()
}
