/*
 * Parses the reply to OTP verification; every field is nullable, so the tokens, the user id and
 * the non_field_errors list may each be absent.
 */
package com.ixtelix.app.data.models

import com.google.gson.annotations.SerializedName

data class VerifyOtpResponse(
    @SerializedName("userId")
    val userId: Int?,
    
    @SerializedName("accessToken")
    val accessToken: String?,
    
    @SerializedName("refreshToken")
    val refreshToken: String?,
    
    @SerializedName("newPassword")
    val newPassword: String?,
    
    @SerializedName("non_field_errors")
    val errors: List<String>?
)
