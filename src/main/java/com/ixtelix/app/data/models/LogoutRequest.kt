/*
 * Wraps one refresh token string, the body of a logout request.
 */
package com.ixtelix.app.data.models

data class LogoutRequest(
    val refresh: String
)
