/*
 * Support ticket from the API with its replies; responses is nullable, so handle null as well as
 * an empty list.
 */
package com.ixtelix.app.data.models

data class ApiTicket(
    val id: Int,
    val user: Int,
    val subject: String,
    val description: String,
    val status: String,
    val priority: String,
    val createdAt: String,
    val updatedAt: String,
    val responses: List<ApiTicketResponse>? = emptyList()
)
