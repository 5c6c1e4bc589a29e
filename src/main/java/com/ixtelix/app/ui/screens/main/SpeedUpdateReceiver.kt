/*
 * Passes speed broadcasts with the action `com.ixtelix.app.UPDATE_SPEED` to a callback as
 * duration, upload and download strings, and ignores every other action.
 */
package com.ixtelix.app.ui.screens.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Handles speed updates broadcasts
 */
class SpeedUpdateReceiver(
    private val onSpeedUpdate: (String, String, String) -> Unit
) : BroadcastReceiver() {
    
    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent?.action == "com.ixtelix.app.UPDATE_SPEED") {
            // Extras are forwarded as unparsed strings. A missing extra becomes "0" for duration
            // and "0.0" for each speed.
            val duration = intent?.getStringExtra("duration") ?: "0"
            val uploadSpeed = intent?.getStringExtra("upload_speed") ?: "0.0"
            val downloadSpeed = intent?.getStringExtra("download_speed") ?: "0.0"
            
            onSpeedUpdate(duration, uploadSpeed, downloadSpeed)
        }
    }
}
