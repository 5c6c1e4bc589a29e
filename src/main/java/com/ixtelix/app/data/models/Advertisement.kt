/*
 * Holds one advertisement's title, image address and link target as received from the API.
 */
package com.ixtelix.app.data.models

data class Advertisement(
    val title: String,
    val imageUrl: String,
    val targetUrl: String
)
