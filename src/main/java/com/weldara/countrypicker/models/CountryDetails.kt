package com.weldara.countrypicker.models

import androidx.annotation.DrawableRes

/**
 * A country of the picker: its ISO 3166 alpha-2 code ("IR"), its dial code ("+98"), its name in the
 * device's language and its flag.
 */
data class CountryDetails(
    val countryCode: String,
    val countryPhoneNumberCode: String,
    val countryName: String,
    @DrawableRes val countryFlag: Int
)
