package com.ixtelix.app.data.models

import com.google.gson.annotations.SerializedName

// Response model for version check
data class VersionCheckResponse(
    @SerializedName("valid")
    val valid: Boolean,
    
    @SerializedName("message")
    val message: String? = null,
    
    @SerializedName("latestVersion")
    val latestVersion: String? = null,
    
    @SerializedName("downloadUrl")
    val downloadUrl: String? = null
)
