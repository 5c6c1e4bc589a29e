/*
 * Wraps a single username string for a guest login request.
 */
package com.ixtelix.app.data.models

data class GuestLoginRequest(
    val username: String
)
