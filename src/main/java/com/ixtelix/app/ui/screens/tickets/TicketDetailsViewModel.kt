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
class TicketDetailsViewModel @Inject constructor(ticketRepository: TicketRepository, userRepository: UserRepository, themeManager: ThemeManager) : ViewModel() {
    private val ticketRepository: TicketRepository = ticketRepository
    private val userRepository: UserRepository = userRepository
    private val _state = MutableStateFlow<TicketDetailState>(TicketDetailState.Loading)
    public val state: StateFlow<TicketDetailState> = _state
    public val themeMode: StateFlow<ThemeMode> = themeManager.themeMode
    public fun fetchTicketDetails(ticketId: Int) {
        viewModelScope.launch {
            try {
                val user = this@TicketDetailsViewModel.userRepository.getUser().first { it != null }
                if (user != null) {
                    val ticket = this@TicketDetailsViewModel.ticketRepository.getTicketDetails(user.accessToken, ticketId)
                    this@TicketDetailsViewModel._state.value = TicketDetailState.Success(ticket)
                }
            } catch (e: Exception) {
                this@TicketDetailsViewModel._state.value = TicketDetailState.Error(e.message ?: "Unknown error")
            }
        }
    }

    public fun sendMessage(ticketId: Int, responseText: String) {
        viewModelScope.launch {
            try {
                val user = this@TicketDetailsViewModel.userRepository.getUser().first { it != null }
                if (user != null) {
                    this@TicketDetailsViewModel.ticketRepository.createTicketResponse(user.accessToken, ticketId, responseText)
                    // Reload the ticket so the new response is shown
                    this@TicketDetailsViewModel.fetchTicketDetails(ticketId)
                }
            } catch (e2: Exception) {
                this@TicketDetailsViewModel._state.value = TicketDetailState.Error(e2.message ?: "Unknown error")
            }
        }
    }
}
