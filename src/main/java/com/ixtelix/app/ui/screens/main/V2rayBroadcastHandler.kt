/*
 * Applies one VPN service broadcast bundle to the view model's UI state: the connection time, the
 * upload and download speeds split into number and unit, and the connection state, followed by a
 * refresh of the display text. It runs as a coroutine body. Any exception while reading the bundle
 * is logged, and the remaining updates in that call are skipped.
 */
package com.ixtelix.app.ui.screens.main

import android.os.Bundle

import com.ixtelix.app.v2ray.utils.V2rayConstants

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

internal class V2rayBroadcastHandler(
    private val extras: Bundle,
    private val viewModel: MainScreenViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // The connection time is updated only when the extra is present; otherwise the
            // previous value stays.
            extras.getString("SERVICE_DURATION_EXTRA")?.let {
                viewModel._connectionTime.value = it
            }

            // A missing speed extra defaults to a zero reading, which still splits into two parts
            // below.
            val uploadSpeedValue = extras.getString("UPLOAD_SPEED_EXTRA") ?: "0 B/s"
            val downloadSpeedValue = extras.getString("DOWNLOAD_SPEED_EXTRA") ?: "0 B/s"
            extras.getString("UPLOADED_TRAFFIC_EXTRA")
            extras.getString("DOWNLOADED_TRAFFIC_EXTRA")

            // Speed strings arrive as "<value> <unit>"
            uploadSpeedValue.split(" ").also {
                // For example, "1.5 KB/s" gives speed "1.5" and suffix "KB/s". A string with no
                // space leaves the earlier speed and suffix untouched, and extra parts beyond the
                // second are ignored.
                if (it.size >= 2) {
                    viewModel._uploadSpeed.value = it[0]
                    viewModel._uploadSuffix.value = it[1]
                }
            }
            downloadSpeedValue.split(" ").also {
                if (it.size >= 2) {
                    viewModel._downloadSpeed.value = it[0]
                    viewModel._downloadSuffix.value = it[1]
                }
            }

            (extras.getSerializable("CONNECTION_STATE_EXTRA") as? V2rayConstants.CONNECTION_STATES)?.let { state ->
                when (state) {
                    V2rayConstants.CONNECTION_STATES.CONNECTED -> viewModel._connectionState.value = ConnectionState.CONNECTED
                    V2rayConstants.CONNECTION_STATES.CONNECTING -> viewModel._connectionState.value = ConnectionState.CONNECTING
                    V2rayConstants.CONNECTION_STATES.DISCONNECTED -> {
                        // The reset runs only on the transition into DISCONNECTED, so repeated
                        // disconnected broadcasts do not clear the values again. The speeds go
                        // back to "0.0" with unit "B/s", and the time goes back to "00:00:00".
                        if (viewModel._connectionState.value != ConnectionState.DISCONNECTED) {
                            viewModel._connectionState.value = ConnectionState.DISCONNECTED
                            viewModel._uploadSpeed.value = "0.0"
                            viewModel._uploadSuffix.value = "B/s"
                            viewModel._downloadSpeed.value = "0.0"
                            viewModel._downloadSuffix.value = "B/s"
                            viewModel._connectionTime.value = "00:00:00"
                            viewModel.updateDisplayText()
                        }
                    }
                }
            }
            // Runs on every broadcast, including those with no state extra or a state of an
            // unexpected type, so the display text follows the latest speeds and time.
            viewModel.updateDisplayText()
        } catch (e: Exception) {
            Timber.e(e, "Error processing V2ray broadcast data")
        }
    }
}
