/*
 * Meters VPN traffic and broadcasts speed and depletion events, either charging it against the
 * locally stored free balance or reporting it to the server over the WebSocket. The init coroutine
 * picks the mode from the user profile: guests and users without an active subscription stay on
 * free traffic. In free mode each update deducts bytes through TrafficDatabaseManager. In paid
 * mode V2Ray usage is sent at once, while OpenVPN deltas accumulate in openVpnTraffic for a
 * 60-second loop to send and clear.
 */
package com.ixtelix.app.manager

import android.content.Context
import android.content.Intent
import com.ixtelix.app.data.repository.UserRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber

@Singleton
class TrafficManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val userRepository: UserRepository,
    private val webSocketManager: WebSocketManager
) {


    private var trafficJob: Job? = null
    /**
     * Starts true, so traffic reported before the profile loads, or when no user is stored, is
     * charged to the free balance.
     */
    private val _usingFreeTraffic = MutableStateFlow(true)
    val usingFreeTraffic: StateFlow<Boolean> = _usingFreeTraffic
    /**
     * Upload and download bytes gathered since the monitoring loop last flushed them; only added
     * to in paid mode.
     */
    private val _openVpnTraffic = MutableStateFlow<Pair<Long, Long>>(0L to 0L)
    val openVpnTraffic: StateFlow<Pair<Long, Long>> = _openVpnTraffic
    private var previousUpload: Long = 0L
    private var previousDownload: Long = 0L
    private var lastUpdateTime: Long = System.currentTimeMillis()
    private var trafficDb: TrafficDatabaseManager

    companion object {
        @Volatile
        private var INSTANCE: TrafficManager? = null

        /**
         * Returns null, logging an error, until the init block has registered an instance;
         * setInstance keeps the first one registered.
         */
        fun getInstance(): TrafficManager? {
            if (INSTANCE == null) {
                Timber.e("TrafficManager instance not yet created. Make sure the application is properly initialized.")
            } else {
                Timber.d("TrafficManager instance retrieved successfully.")
            }
            return INSTANCE
        }

        fun setInstance(trafficManager: TrafficManager) {
            if (INSTANCE == null) {
                INSTANCE = trafficManager
                Timber.d("TrafficManager instance set successfully.")
            } else {
                Timber.d("TrafficManager instance already exists.")
            }
        }
    }

    init {
        trafficDb = TrafficDatabaseManager.getInstance(context)
        Timber.d("TrafficManager initialization started")
        setInstance(this)

        // Runs on the IO dispatcher because it reads SQLite and the repository.
        CoroutineScope(Dispatchers.IO).launch {
            var freeTraffic = trafficDb.getFreeTraffic() // Load free traffic from the database

                if (freeTraffic < 0) {
                    trafficDb.setFreeTraffic(0L)
                } else {
                    Timber.d("Loaded free traffic from DataStore: $freeTraffic bytes")
                }

            val isUserRegistered = userRepository.getUser().firstOrNull() != null
            // With no stored user the mode stays on free traffic and no monitoring starts.
            if (!isUserRegistered) return@launch

            val userResponse = userRepository.getUserProfile()
            userResponse?.let {
                // A null subscription counts as inactive; a null profile leaves the mode
                // unchanged.
                _usingFreeTraffic.value = it.isGuest || !(it.subscription?.isActive ?: false)
            }

            if (!_usingFreeTraffic.value) {
                startTrafficMonitoring()
            } else {
                trafficJob?.cancel()
                Timber.d("⛔ Traffic monitoring stopped. User is using free traffic.")
            }
        }
    }

    fun isUsingFreeTraffic(): Boolean = _usingFreeTraffic.value

    /**
     * Both arguments are summed and used as a byte amount. In free mode it is deducted and
     * NO_FREE_TRAFFIC is broadcast once the balance reaches zero; otherwise it is sent to the
     * server at once.
     */
    fun updateV2RayTraffic(uploadSpeed: Long, downloadSpeed: Long) {
        val totalUsage = uploadSpeed + downloadSpeed
        if (_usingFreeTraffic.value && totalUsage > 0) {
            trafficDb.reduceTraffic(totalUsage)
            if (trafficDb.getFreeTraffic() <= 0) {
                Timber.d("⛔ Free traffic depleted. Sending NO_FREE_TRAFFIC broadcast")
                val intent = Intent("com.ixtelix.app.NO_FREE_TRAFFIC")
                context.sendBroadcast(intent)
            }
            return
        }
        if (!_usingFreeTraffic.value && totalUsage > 0) {
            sendUsedTraffic(totalUsage)
            Timber.d("✅ V2Ray Traffic Sent: $totalUsage bytes (Upload: $uploadSpeed, Download: $downloadSpeed)")
        }
    }

    private fun sendUsedTraffic(totalTraffic: Long) {
        if(!_usingFreeTraffic.value) {
            if (totalTraffic > 0) {
                Timber.d("Sending Usage: $totalTraffic")
                val finalUsageJson = JSONObject().apply {
                    put("usage", totalTraffic)
                    put("action", "update_usage")
                }
                webSocketManager.sendMessage(finalUsageJson.toString())
            }
        }
    }

    private fun startTrafficMonitoring() {
        trafficJob?.cancel()
        // Each pass waits 60 seconds, sends any collected bytes, then resets the pair to zero;
        // cancelling trafficJob ends the loop at its next delay.
        trafficJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                delay(60_000)
                val (up, down) = _openVpnTraffic.value
                val totalTraffic = up + down
                if (totalTraffic > 0) {
                    sendUsedTraffic(totalTraffic)
                    Timber.d("✅ OpenVPN Traffic Sent: $totalTraffic bytes (Upload: $up, Download: $down)")
                }
                _openVpnTraffic.value = 0L to 0L
            }
        }
    }

    fun updateOpenVpnTraffic(byteIn: String, byteOut: String) {
        // byteOut is upload and byteIn download; strings that do not parse count as 0.
        val newUpload = byteOut.toLongOrNull() ?: 0L
        val newDownload = byteIn.toLongOrNull() ?: 0L
        val now = System.currentTimeMillis()
        // Floors elapsed time at 1 ms so two calls with the same timestamp cannot divide by zero.
        val elapsedTimeMs = (now - lastUpdateTime).coerceAtLeast(1L)
        // A counter lower than the last one gives a zero delta, not a negative one. On the first
        // call the previous values are 0, so the whole counter counts as new.
        val uploadDelta = (newUpload - previousUpload).coerceAtLeast(0L)
        val downloadDelta = (newDownload - previousDownload).coerceAtLeast(0L)
        // 2,000,000 bytes over 2,000 ms gives 2,000,000 × 1000 / 2000 = 1,000,000 B/s, shown as
        // "1.00 MB/s".
        val uploadSpeed = (uploadDelta * 1000 / elapsedTimeMs)
        val downloadSpeed = (downloadDelta * 1000 / elapsedTimeMs)
        previousUpload = newUpload
        previousDownload = newDownload
        lastUpdateTime = now
        sendSpeedUpdateBroadcast(formatSpeed(uploadSpeed), formatSpeed(downloadSpeed))
        if (_usingFreeTraffic.value) {
            val totalTraffic = uploadDelta + downloadDelta
            if (totalTraffic > 0) {
                val trafficReduced = trafficDb.reduceTraffic(totalTraffic)
                // reduceTraffic returns false once the balance is zero, which fires both the
                // notification and NO_FREE_TRAFFIC broadcasts.
                if (!trafficReduced) {
                    Timber.d("⛔ Free traffic depleted for OpenVPN. Disconnecting OpenVPN.")
                    val notificationIntent = Intent("com.ixtelix.app.SHOW_NOTIFICATION").apply {
                        putExtra("title", "Free Traffic Depleted")
                        putExtra("message", "Your free traffic has been depleted. Connection terminated.")
                    }
                    context.sendBroadcast(notificationIntent)
                    val intent = Intent("com.ixtelix.app.NO_FREE_TRAFFIC")
                    context.sendBroadcast(intent)
                }
            }
        } else {
            // Paid mode: deltas are added to the totals that startTrafficMonitoring flushes.
            _openVpnTraffic.value = (
                    _openVpnTraffic.value.first + uploadDelta to
                            _openVpnTraffic.value.second + downloadDelta
                    )
        }
    }

    private fun formatSpeed(bytesPerSecond: Long): String {
        // Uses decimal steps of 1,000, unlike the 1024-based allowance: 1,500 B/s becomes "1.50
        // KB/s". String.format follows the default locale, so the decimal separator can vary.
        return when {
            bytesPerSecond >= 1_000_000 -> String.format("%.2f MB/s", bytesPerSecond / 1_000_000.0)
            bytesPerSecond >= 1_000 -> String.format("%.2f KB/s", bytesPerSecond / 1_000.0)
            else -> "$bytesPerSecond B/s"
        }
    }

    private fun sendSpeedUpdateBroadcast(uploadSpeed: String, downloadSpeed: String) {
        val intent = Intent("com.ixtelix.app.UPDATE_SPEED").apply {
            putExtra("duration", "0")
            putExtra("upload_speed", uploadSpeed)
            putExtra("download_speed", downloadSpeed)
        }
        context.sendBroadcast(intent)
    }
}
