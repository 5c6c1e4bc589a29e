/*
 * Wraps a single phone number string for requesting a one-time code.
 */
package com.ixtelix.app.data.models

data class OtpRequest(
    val phoneNumber: String
)
