/*
 * Loads the user's tickets through the repositories and exposes them, the last load error and the
 * theme mode as state flows. A load runs on creation and on each refresh, each in its own
 * coroutine, so overlapping loads may finish in any order and the last one to finish sets the
 * state.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtelix.app.data.models.Ticket
import com.ixtelix.app.data.repository.TicketRepository
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.ui.theme.ThemeManager
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

@HiltViewModel
class TicketListViewModel @Inject constructor(
    private val ticketRepository: TicketRepository,
    private val userRepository: UserRepository,
    themeManager: ThemeManager
) : ViewModel() {

    private val _tickets = MutableStateFlow<List<Ticket>>(emptyList())
    val tickets: StateFlow<List<Ticket>> = _tickets

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    // Expose Theme State
    val themeMode = themeManager.themeMode

    init {
        fetchTickets()
    }

    fun refreshTickets() {
        fetchTickets()
    }

    private fun fetchTickets() {
        viewModelScope.launch {
            try {
                // Suspends until the user flow emits a non-null user, then uses that user's access
                // token.
                val userEntity = userRepository.getUser().first { it != null } ?: return@launch
                val token = userEntity.accessToken

                val response = ticketRepository.getTickets(token)
                // False sorts before true, so closed tickets in any letter case go last, and each
                // group is ordered by ascending createdAt: closed 1, open 2, open 1 becomes open
                // 1, open 2, closed 1.
                val sortedList = response.sortedWith(
                    compareBy<Ticket>({ it.status.lowercase() == "closed" }, { it.createdAt })
                )
                _tickets.value = sortedList
                _error.value = null

            } catch (e: CancellationException) {
                // Rethrown so that cancellation is not reported as an error.
                throw e
            } catch (e: Exception) {
                e.printStackTrace()
                _error.value = e.message ?: "Unknown error"
            }
        }
    }
}
