/*
 * One reply on a ticket, linked by ticket id; the user and admin ids are each nullable.
 */
package com.ixtelix.app.data.models

data class ApiTicketResponse(
    val id: Int,
    val ticket: Int,
    val response: String,
    val createdAt: String,
    val user: Int?,
    val admin: Int?
)
