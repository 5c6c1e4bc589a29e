package com.ixtelix.app.data.models

// Answer of register and login; on failure only detail is set, with the first error the server gave
data class RegisterUserResponse(
    val userId: Int? = null,
    val username: String? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val loginType: String? = null,
    val detail: String? = null
)
