/*
 * Holds a user's profile with account flags, current and maximum login counts, and optional
 * subscription details.
 */
package com.ixtelix.app.data.models

data class UserProfileResponse(
    val id: Int,
    val username: String?,
    val email: String?,
    val phoneNumber: String?,
    val loginType: String,
    val isGuest: Boolean,
    val isActive: Boolean,
    val currentLogins: Int,
    val maxLogins: Int,
    val subscription: SubscriptionData?
)
