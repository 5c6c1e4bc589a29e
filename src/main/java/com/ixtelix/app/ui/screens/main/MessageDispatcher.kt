/*
 * Holds one app-wide stream of text messages. With no replay or buffer, `sendMessage` suspends
 * until current collectors take each message, and messages sent while nobody collects are lost.
 */
package com.ixtelix.app.ui.screens.main

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

@Singleton
class MessageDispatcher @Inject constructor() {
    
    private val _messageFlow = MutableSharedFlow<String>()
    val messageFlow: SharedFlow<String> = _messageFlow
    
    suspend fun sendMessage(message: String) {
        _messageFlow.emit(message)
    }
}
