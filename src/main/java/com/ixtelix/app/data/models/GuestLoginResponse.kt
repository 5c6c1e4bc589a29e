/*
 * Carries a guest session: user id, name, access and refresh tokens, login type.
 */
package com.ixtelix.app.data.models

data class GuestLoginResponse(
    val userId: Int,
    val username: String,
    val accessToken: String,
    val refreshToken: String,
    val loginType: String
)
