/*
 * Holds small helpers; copyToClipboard replaces the current primary clip with a plain-text one.
 */
package com.ixtelix.app.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object Utils {

    /** Puts [text] on the clipboard, under [label]. */
    fun copyToClipboard(context: Context, text: String, label: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text))
    }
}
