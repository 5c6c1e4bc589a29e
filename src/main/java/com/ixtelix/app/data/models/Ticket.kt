/*
 * Holds a support ticket with its status, priority and timestamps; responses defaults to an empty
 * list when none are given.
 */
package com.ixtelix.app.data.models

import java.util.Date

data class Ticket(
    val id: Int,
    val userId: Int,
    val subject: String,
    val description: String,
    val status: String,
    val priority: String,
    val createdAt: Date,
    val updatedAt: Date,
    val responses: List<TicketResponse> = emptyList()
)
