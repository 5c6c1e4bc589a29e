/*
 * Holds one optional message string, which callers must allow to be null.
 */
package com.ixtelix.app.data.models

data class OtpResponse(
    val message: String?
)
