// Stand-in for the OpenVPN for Android engine (de.blinkt.openvpn), which is not served and not rebuilt.
// Only what OpenVpnController calls: it reads the profile's "remote <host> <port>" lines, "connects" when
// the named server answers a TCP connection on this machine and fails when it doesn't, and reports its
// state (CONNECTING, CONNECTED, NOPROCESS) and the bytes that it really carried (StandInTunnel).
package de.blinkt.openvpn

import android.content.Context
import com.ixtelix.stubs.vpn.StandInTunnel

object OpenVpnApi {
    interface Listener {
        fun onState(state: String)
        fun onByteCount(bytesIn: Long, bytesOut: Long)
    }

    @Volatile var state = "NOPROCESS"
        private set
    var listener: Listener? = null
    private var tunnel: StandInTunnel? = null

    /** Starts the engine with an inline .ovpn profile; throws when the profile names no server. */
    @Synchronized
    fun startVpn(context: Context, profile: String, name: String, username: String, password: String, disallowedApps: List<String>) {
        val remote = profile.lines().map { it.trim().split(Regex("\\s+")) }.firstOrNull { it[0] == "remote" && it.size >= 3 }
            ?: throw IllegalArgumentException("The profile of $name names no remote server")
        tunnel?.close()
        val current = StandInTunnel(remote[1], remote[2].toInt()).also { tunnel = it }
        update("CONNECTING")
        Thread {
            if (!current.open()) {
                if (tunnel === current) update("NOPROCESS")
                return@Thread
            }
            update("CONNECTED")
            while (tunnel === current && current.keepAlive()) {
                listener?.onByteCount(current.bytesIn.get(), current.bytesOut.get())
                Thread.sleep(1000)
            }
            if (tunnel === current) update("NOPROCESS")
        }.apply { isDaemon = true }.start()
    }

    @Synchronized
    fun stopVpn() {
        tunnel?.close()
        tunnel = null
        update("NOPROCESS")
    }

    private fun update(newState: String) {
        state = newState
        listener?.onState(newState)
    }
}
