/*
 * Measures server latency for v2ray and OpenVPN servers and picks a server from a candidate list.
 * At construction it registers a listener on the OpenVPN controller that posts each status string
 * into a LiveData and forwards byte counts to the traffic manager. An OpenVPN test stops any
 * current tunnel, waits for "disconnected", starts the new tunnel, waits for "connected", then
 * averages pings over a fixed host list. A v2ray test runs a delay measurement capped at 20
 * seconds. Results use -1f for a failed test and null for an unsupported protocol or a thrown
 * error.
 */
package com.ixtelix.app.manager

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ixtelix.app.data.models.Server
import com.ixtelix.app.data.utils.Const
import com.ixtelix.app.data.utils.parseOpenVpnConfig
import com.ixtelix.app.service.OpenVpnController
import com.ixtelix.app.ui.screens.main.MessageDispatcher
import dagger.hilt.android.qualifiers.ApplicationContext
import de.blinkt.openvpn.OnVPNStatusChangeListener
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import timber.log.Timber

/**
 * ServerTestManager — orchestrates ping testing across VPN servers.
 */
@Singleton
class ServerTestManager @Inject constructor(
    @ApplicationContext private val context: Context,
    internal val messageDispatcher: MessageDispatcher,
    private val openVpnController: OpenVpnController,
    private val trafficManager: TrafficManager
) {


    /**
     * Starts as "disconnected", so the first OpenVPN test skips the stop step. The waiting helpers
     * compare this value against the exact literals "connected" and "disconnected".
     */
    private val _vpnStatus = MutableLiveData<String>("disconnected")
    val vpnStatus: LiveData<String> = _vpnStatus

    init {
        openVpnController.setOnVPNStatusChangeListener(object : OnVPNStatusChangeListener {
            override fun onVPNStatusChanged(status: String) {
                Timber.d("VPN Status Changed: $status") // Debugging log
                // postValue hands the value to the main thread asynchronously, so reading
                // vpnStatus.value right after a status change can still return the previous
                // status.
                _vpnStatus.postValue(status) // Attempt to post the value
            }

            override fun onConnectionStatusChanged(duration: String, lastPacketReceive: String, byteIn: String, byteOut: String) {
                // The counters arrive as strings and are passed on unchanged. The duration and
                // last-packet arguments are ignored.
                trafficManager.updateOpenVpnTraffic(byteIn, byteOut)
            }
        })
    }

    /** Test a single server with a 20-second hard timeout. */
    private suspend fun testServerWithTimeout(server: Server): Float {
        // A timeout after 20_000 ms yields null, which maps to -1f. That is the same score as a
        // failed test, so a server that hangs counts as unreachable.
        return withTimeoutOrNull(20_000, MeasureV2rayDelay(server)) ?: -1f
    }

    /**
     * The whole body runs on IO. It returns a ping in ms, -1f on failure, or null when the
     * protocol is neither "v2ray" nor "openvpn" or an exception is caught.
     */
    internal suspend fun testServer(server: Server): Float? = withContext(Dispatchers.IO) {
        return@withContext try {
            messageDispatcher.sendMessage("Testing server: ${server.name}...")
            Timber.d("🔃 Test Start ${server.name}")

            val resultPing: Float? = when (server.protocols){
                "v2ray" -> {
                    val ping = testServerWithTimeout(server)
                    // The measured ping is returned unchanged after this block runs.
                    withContext(Dispatchers.IO, ReportUnreachableServer(ping, this@ServerTestManager))
                    ping
               }
                "openvpn"->{
                    // An empty ovpn content is treated as an invalid config and scores -1f without
                    // touching the VPN.
                    val (username, password, ovpnContent) = parseOpenVpnConfig(server.config)
                    if(ovpnContent.isNotEmpty()) {
                        testOpenVpnServer(username, password, ovpnContent, server.name)
                    }
                    else{
                           messageDispatcher.sendMessage("❌ Invalid Config")
                           -1f

                       }

                }
                else -> return@withContext null
            }
            Timber.d("✅ Tested finished ${server.name} - Score: $resultPing")
            resultPing

        } catch (e: Exception) {
            messageDispatcher.sendMessage("Error testing server: ${server.name}")

            Timber.e(e, "❌ Error testing server ${server.name}")
            null
        }
    }
    /**
     * Returns -1f if starting the tunnel throws or no "connected" status arrives within 30 s.
     * Otherwise it returns the averaged ping from testConnection.
     */
    private suspend fun testOpenVpnServer(
        username: String,
        password: String,
        ovpnContent: String,
        serverName:String
    ): Float {
        // Disconnect any existing connection
        if (vpnStatus.value != "disconnected") {
            openVpnController.stopVPN()
            // The result of the wait is ignored, so after a 10 s timeout the new connection is
            // started anyway.
            waitForDisconnect(10_000) // Wait until the VPN is fully disconnected
        }

        // Start OpenVPN connection
        try {
            openVpnController.startVPN(ovpnContent, username, password, serverName, emptyList<String>())

        } catch (e: Exception) {
            Timber.e("Invalid Config $e")
            messageDispatcher.sendMessage("❌ Invalid Config \n$e")
            return -1f
        }

        // Wait for connection establishment
        if (!waitForConnection(30_000)) {
            Timber.e("❌ VPN Connection Failed!")
            openVpnController.stopVPN()
            return -1f
        }

        // Run ping test after successful connection
        Timber.d("🚀 Running Ping Test...")
        return testConnection()
    }
    /**
     * The observer sets a flag and the loop polls it. The method returns true once the flag is
     * set, or false after timeoutMillis. With 10_000 ms, that is about 100 checks at 100 ms each.
     */
    private suspend fun waitForDisconnect(timeoutMillis: Long): Boolean {
        Timber.d("⏳ Waiting for VPN Disconnection...") // Debugging log

        val startTime = System.currentTimeMillis()
        var disconnectDetected = false

        val disconnectObserver = Observer<String> { status ->
            if (status == "disconnected") {
                Timber.d("✅ VPN Disconnected!") // Debugging log
                disconnectDetected = true
            }
        }

        // Observe LiveData on the main thread
        withContext(Dispatchers.Main) {
            // LiveData requires observeForever on the main thread. It also delivers the current
            // value at once, so a status that is already "disconnected" ends the wait at the first
            // check.
            vpnStatus.observeForever(disconnectObserver)
        }

        // The finally block runs the observer-removal step on success, timeout and cancellation
        // alike.
        try {
            while (System.currentTimeMillis() - startTime < timeoutMillis) {
                if (disconnectDetected) return true // Successfully disconnected
                delay(100) // Check every 100ms
            }
        } finally {
            // Remove observer on the main thread
            withContext(Dispatchers.Main, RemoveDisconnectionObserver(this, disconnectObserver))
        }

        Timber.e("❌ VPN Disconnection Timeout!") // Debugging log
        return false
    }

    /**
     * Mirrors waitForDisconnect but waits for "connected". With 30_000 ms, that is about 300
     * polls.
     */
    private suspend fun waitForConnection(timeoutMillis: Long): Boolean {
        Timber.d("🔍 Waiting for VPN Connection...") // Debugging log

        val startTime = System.currentTimeMillis()
        var connectionDetected = false

        val connectObserver = Observer<String> { status ->
            if (status == "connected") {
                Timber.d("✅ VPN Connection Established!") // Debugging log
                connectionDetected = true
            }
        }

        // Observe LiveData on the main thread
        withContext(Dispatchers.Main) {
            vpnStatus.observeForever(connectObserver)
        }

        try {
            while (System.currentTimeMillis() - startTime < timeoutMillis) {
                if (connectionDetected) return true // Successfully connected
                delay(100) // Check every 100ms
            }
        } finally {
            // Remove observer on the main thread
            withContext(Dispatchers.Main, RemoveConnectionObserver(this, connectObserver))
        }

        Timber.e("❌ VPN Connection Timeout!") // Debugging log
        return false
    }

    /**
     * Hosts are pinged one after another and negative results are dropped before averaging. For
     * example, pings of 40, -1 and 60 give 50f. If all pings are negative or an exception is
     * thrown, the result is -1f.
     */
    internal suspend fun testConnection(): Float {
        return withContext(Dispatchers.IO) {
            try {
                // Ping multiple services
                val pingResults = Const.PING_HOSTS.map { host -> pingHost(host) }

                // Filter valid results & return average
                val validPings = pingResults.filter { it >= 0 }

                if(validPings.isEmpty()){
                    Timber.e("❌ All ping tests failed!")
                return@withContext -1f
                }
                // average() returns a Double, so the result is narrowed to Float to match the
                // score type.
                val avgPing = validPings.average().toFloat()
                Timber.d("✅ Average ping: $avgPing ms")
                return@withContext avgPing
            } catch (e: Exception) {
                Timber.e(e, "❌ Error testing connection ping")
                return@withContext -1f
            }
        }
    }
    /**
     * A negative result from this call is treated as a failed host by testConnection.
     */
    private suspend fun pingHost(host: String): Float {
        return withContext(Dispatchers.IO, PingHost(host))
    }

    /**
     * Candidate testing and the final choice happen inside the block built from the candidates,
     * this manager and the mode. Whatever it yields is returned, including null.
     */
    suspend fun selectServer(candidates: List<Server>, mode: TestMode): Server? {
        return withContext(Dispatchers.IO, TestAndSelectServer(candidates, this@ServerTestManager, mode))
    }


}
