/*
 * Holds one reply to a ticket, linked by ticketId; userId and adminId are both nullable.
 */
package com.ixtelix.app.data.models

import java.util.Date

data class TicketResponse(
    val id: Int,
    val ticketId: Int,
    val userId: Int?,
    val adminId: Int?,
    val response: String,
    val createdAt: Date
)
