/*
 * Drives a ticket-creation screen. createTicket waits for the first non-null user from the user
 * repository, then passes that user's access token to the ticket repository and publishes Loading,
 * then Success or Error, through a read-only state flow. Any exception from the create call
 * becomes an Error whose text is its message. The theme mode is passed straight through from the
 * theme manager. resetState puts the flow back to Idle, for example after the screen has handled a
 * Success or Error.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtelix.app.data.repository.TicketRepository
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class TicketCreateViewModel @Inject constructor(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
    themeManager: ThemeManager
) : ViewModel() {

    private val _state = MutableStateFlow<TicketCreateState>(TicketCreateState.Idle)
    val state: StateFlow<TicketCreateState> = _state
    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    fun createTicket(subject: String, description: String, priority: String) {
        viewModelScope.launch {
            // Waits until a local user is available
            val user = userRepository.getUser().first { it != null } ?: return@launch
            
            // Loading is set only after a user is found, so the state keeps its previous value
            // while waiting for one.
            _state.value = TicketCreateState.Loading
            try {
                val ticket = ticketRepository.createTicket(user.accessToken, subject, description, priority)
                _state.value = TicketCreateState.Success(ticket)
            } catch (e: Exception) {
                _state.value = TicketCreateState.Error(e.message ?: "Unknown error")
            }
        }
    }
    
    fun resetState() {
        _state.value = TicketCreateState.Idle
    }
}
