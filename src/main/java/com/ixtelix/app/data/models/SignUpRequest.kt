/*
 * Carries sign-up input, where email or phone may be null and loginType defaults to "email".
 */
package com.ixtelix.app.data.models

data class SignUpRequest(
    val email: String?,
    val phoneNumber: String?,
    val password: String,
    val loginType: String = "email"
)
