/*
 * Holds the ticket detail screen's state as a StateFlow that starts at Loading and is later set to
 * Success or Error, and passes the theme mode through from ThemeManager. Both public methods wait
 * for the first non-null user from the user repository and pass its access token to the ticket
 * repository. Sending a response ends by calling fetchTicketDetails, so the state then shows the
 * ticket with the new response.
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
class TicketDetailsViewModel @Inject constructor(private val ticketRepository: TicketRepository, private val userRepository: UserRepository, themeManager: ThemeManager) : ViewModel() {
    private val _state = MutableStateFlow<TicketDetailState>(TicketDetailState.Loading)
    val state: StateFlow<TicketDetailState> = _state
    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode
    fun fetchTicketDetails(ticketId: Int) {
        viewModelScope.launch {
            try {
                // Suspends until a non-null user is emitted; if the flow ends without one, first
                // throws NoSuchElementException, which the catch turns into Error.
                val user = userRepository.getUser().first { it != null }
                if (user != null) {
                    val ticket = ticketRepository.getTicketDetails(user.accessToken, ticketId)
                    _state.value = TicketDetailState.Success(ticket)
                }
            } catch (e: Exception) {
                // An exception with a null message still yields Error, with the text "Unknown
                // error".
                _state.value = TicketDetailState.Error(e.message ?: "Unknown error")
            }
        }
    }

    fun sendMessage(ticketId: Int, responseText: String) {
        viewModelScope.launch {
            try {
                val user = userRepository.getUser().first { it != null }
                if (user != null) {
                    // While sending, the state is not set to Loading, so the current ticket stays
                    // on screen.
                    ticketRepository.createTicketResponse(user.accessToken, ticketId, responseText)
                    // Reload the ticket so the new response is shown
                    fetchTicketDetails(ticketId)
                }
            } catch (e: Exception) {
                // A failed send replaces the shown ticket with Error, and no reload follows.
                _state.value = TicketDetailState.Error(e.message ?: "Unknown error")
            }
        }
    }
}
