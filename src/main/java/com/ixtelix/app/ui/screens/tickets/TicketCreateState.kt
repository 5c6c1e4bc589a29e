/*
 * Models ticket creation as idle, loading, succeeded with the created ticket, or failed with a
 * message.
 */
package com.ixtelix.app.ui.screens.tickets

import com.ixtelix.app.data.models.Ticket

sealed class TicketCreateState {
    object Idle : TicketCreateState()
    object Loading : TicketCreateState()
    data class Success(val ticket: Ticket) : TicketCreateState()
    data class Error(val errorMessage: String) : TicketCreateState()
}
