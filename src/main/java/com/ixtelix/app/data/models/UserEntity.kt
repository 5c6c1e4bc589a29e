package com.ixtelix.app.data.models

data class UserEntity(
    val userId: Int,
    val username: String? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val googleId: String? = null,
    val accessToken: String,
    val refreshToken: String,
    val loginType: String,
    val isGuest: Boolean,
    val subscriptionJson: String? = null // Stores the subscription data as JSON string
)
