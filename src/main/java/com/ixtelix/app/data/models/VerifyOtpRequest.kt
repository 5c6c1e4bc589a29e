/*
 * Sends a phone number with its one-time code for verification, using Gson key names.
 */
package com.ixtelix.app.data.models

import com.google.gson.annotations.SerializedName

data class VerifyOtpRequest(
    @SerializedName("phoneNumber")
    val phoneNumber: String,

    @SerializedName("otp")
    val otp: String
)
