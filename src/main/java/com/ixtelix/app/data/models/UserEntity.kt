package com.ixtelix.app.data.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The Room key is id, not userId; any user built with the default id lands on the same row.
 */
@Entity(tableName = "user")
data class UserEntity(
    val userId: Int,
    val username: String? = null,
    val email: String? = null,
    val phoneNumber: String? = null,
    val googleId: String? = null,
    val accessToken: String,
    val refreshToken: String,
    val loginType: String,
    val isGuest: Boolean = false,
    val subscriptionJson: String? = null, // Stores the subscription data as JSON string
    @PrimaryKey val id: Int = 0 // one signed-in user, always in row 0
)
