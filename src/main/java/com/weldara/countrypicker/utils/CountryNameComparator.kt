/*
 * Orders CountryDetails alphabetically by countryName using compareValues, for use with sortedWith
 * or sort calls.
 */
package com.weldara.countrypicker.utils

import com.weldara.countrypicker.models.CountryDetails

class CountryNameComparator : Comparator<CountryDetails> {
    override fun compare(first: CountryDetails, second : CountryDetails): Int {
        return compareValues(first.countryName, second.countryName)
    }
}
