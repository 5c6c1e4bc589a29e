/*
 * Bundles email, password and login type strings for registering a user.
 */
package com.ixtelix.app.data.models

data class RegisterUserRequest(
    val email: String,
    val password: String,
    val loginType: String
)
