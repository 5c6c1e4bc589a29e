/*
 * Holds one server record parsed with Gson. SerializedName maps the snake_case JSON keys, such as
 * location_code, onto camelCase properties.
 */
package com.ixtelix.app.data.models

import com.google.gson.annotations.SerializedName

/**
 * Fields without an annotation use their own property name as the JSON key.
 */
data class Server(
    val id: Int,
    val name: String,
    val location: String,
    @SerializedName("location_code")
    val locationCode: String,
    val protocols: String,
    @SerializedName("is_premium")
    val isPremium: Boolean,
    @SerializedName("is_active")
    val isActive: Boolean,
    val config: String,
    @SerializedName("current_connections")
    val currentConnections: Int,
    @SerializedName("max_connections")
    val maxConnections: Int
)
