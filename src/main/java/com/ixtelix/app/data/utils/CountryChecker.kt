package com.ixtelix.app.data.utils

import com.ixtelix.app.data.models.CountryResponse
import java.util.TimeZone

object CountryChecker {

    /**
     * آیا باید VPN را خودکار وصل کنیم یا نه
     */
    fun shouldConnectVPN(countryResponse: CountryResponse?): Boolean {
        val country = countryResponse?.country ?: "Unknown"
        val timezone = TimeZone.getDefault().id

        // A null response counts as Unknown and so returns true, and the device time zone alone
        // can also return true.
        return country.equals("Iran", ignoreCase = true)
                || country.equals("IR", ignoreCase = true)
                || country.equals("Unknown", ignoreCase = true) // اگر نتونستیم تشخیص بدیم
                || timezone.equals("Asia/Tehran", ignoreCase = true)
    }

}
