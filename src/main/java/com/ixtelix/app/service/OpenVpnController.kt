package com.ixtelix.app.service

import android.app.Activity
import de.blinkt.openvpn.OnVPNStatusChangeListener
import de.blinkt.openvpn.OpenVpnApi

/**
 * Drives the OpenVPN engine: starts it with a server's .ovpn profile and credentials, stops it, and hands
 * its state ("connecting", "connected", "disconnected") and byte counts on to one listener.
 */
class OpenVpnController {
    private var activity: Activity? = null
    private var statusListener: OnVPNStatusChangeListener? = null
    private var connectedAt = 0L

    init {
        OpenVpnApi.listener = object : OpenVpnApi.Listener {
            override fun onState(state: String) {
                if (state == "CONNECTED") connectedAt = System.currentTimeMillis()
                statusListener?.onVPNStatusChanged(
                    when (state) {
                        "CONNECTED" -> "connected"
                        "CONNECTING" -> "connecting"
                        else -> "disconnected"
                    }
                )
            }

            override fun onByteCount(bytesIn: Long, bytesOut: Long) {
                val duration = (System.currentTimeMillis() - connectedAt) / 1000
                statusListener?.onConnectionStatusChanged(duration.toString(), "0", bytesIn.toString(), bytesOut.toString())
            }
        }
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    fun setOnVPNStatusChangeListener(listener: OnVPNStatusChangeListener) {
        statusListener = listener
    }

    /** Starts the engine; throws when no activity is set or the profile is not usable. */
    fun startVPN(config: String, username: String, password: String, name: String, bypassPackages: List<String>) {
        val context = activity ?: throw IllegalStateException("No activity to start the VPN from")
        OpenVpnApi.startVpn(context, config, name, username, password, bypassPackages)
    }

    fun stopVPN() {
        OpenVpnApi.stopVpn()
    }

    fun isConnected(): Boolean = OpenVpnApi.state == "CONNECTED"

    /** The engine's own state: "CONNECTED", "CONNECTING" or "NOPROCESS". */
    fun getStatus(): String = OpenVpnApi.state
}
