/*
 * Turns UTC timestamps into relative day labels and byte counts into B, KB, MB or GB text, and
 * splits a '++++'-joined string into credentials and config.
 */
package com.ixtelix.app.data.utils

import com.ixtelix.app.AppConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

fun formatRelativeTime(isoDate: String): String {
    val formats = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'"
    )

    var date: Date? = null
    for (fmt in formats) {
        try {
            // The millisecond pattern is tried first; a parse exception falls through to the next
            // pattern.
            val parser = SimpleDateFormat(fmt, Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            date = parser.parse(isoDate)
            if (date != null) break
        } catch (_: Exception) {
            // continue to next format
        }
    }

    if (date == null) return "Unknown date"

    val now = Date()
    val diffMillis = now.time - date.time
    // toDays truncates, so 36 hours ago gives 1 (Yesterday); a future date gives a negative count
    // and shows Today.
    val days = TimeUnit.MILLISECONDS.toDays(diffMillis)

    return when {
        days < 1 -> "Today"
        days == 1L -> "Yesterday"
        days in 2..6 -> "$days days ago"
        days in 7..13 -> "Last week"
        else -> {
            val sdf = SimpleDateFormat("MMM dd, yyyy", Locale.getDefault())
            sdf.format(date)
        }
    }
}


fun formatTraffic(bytes: Long): String {
    // Each unit shows two decimals, and String.format uses the default locale's decimal mark.
    return if (bytes < AppConfig.KILO_BYTE) "$bytes B"
    else if (bytes < AppConfig.MEGA_BYTE) String.format("%.2f KB", bytes.toDouble() / AppConfig.KILO_BYTE)
    else if (bytes < AppConfig.GIGA_BYTE) String.format("%.2f MB", bytes.toDouble() / AppConfig.MEGA_BYTE)
    else String.format("%.2f GB", bytes.toDouble() / AppConfig.GIGA_BYTE)
}

fun parseOpenVpnConfig(inputString: String): Triple<String, String, String> {
    // خروجی: Triple(username, password, configServer)

    if (inputString.contains("++++")){
        // Any count other than three parts gives three empty strings.
        val parts = inputString.trim().split("++++")
        if (parts.size == 3) {
            return Triple(parts[0], parts[1], parts[2])
        }
        else return Triple("", "", "")
    }
    else {
        // Without the separator the whole input is the config, with empty credentials.
        return Triple("", "", inputString)
    }
}
