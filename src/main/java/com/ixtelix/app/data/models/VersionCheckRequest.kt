package com.ixtelix.app.data.models

import com.google.gson.annotations.SerializedName

// Request model for version check
data class VersionCheckRequest(
    @SerializedName("version")
    val version: Int
)
