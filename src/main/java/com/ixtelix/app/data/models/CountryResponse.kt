/*
 * Wraps the single country string returned by getCountry.
 */
package com.ixtelix.app.data.models

data class CountryResponse(
    val country: String
)
