/*
 * Bundles a ticket's subject, description and priority, all non-null strings.
 */
package com.ixtelix.app.data.models

data class CreateTicket(
    val subject: String,
    val description: String,
    val priority: String
)
