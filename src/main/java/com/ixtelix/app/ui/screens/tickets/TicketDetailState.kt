/*
 * Models a ticket detail screen as loading, showing a loaded ticket, or failed with a message.
 */
package com.ixtelix.app.ui.screens.tickets

import com.ixtelix.app.data.models.Ticket

sealed class TicketDetailState {
    object Loading : TicketDetailState()
    data class Success(val ticket: Ticket) : TicketDetailState()
    data class Error(val message: String) : TicketDetailState()
}
