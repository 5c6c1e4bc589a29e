// Stand-in for the V2Ray/Xray core (libv2ray), which is not served and not rebuilt. Only what
// V2rayController calls: it reads the first outbound server of a JSON config, measures the delay to it,
// and "runs" by holding a TCP connection to it (StandInTunnel), up when that server answers on this
// machine; its statistics are the bytes that it really carried.
package libv2ray

import com.ixtelix.stubs.vpn.StandInTunnel
import org.json.JSONObject

object Libv2ray {
    fun checkVersionX(): String = "Xray stand-in 1.0.0"

    /** Milliseconds to the config's outbound server, -1 when it doesn't answer. */
    fun measureOutboundDelay(config: String): Long {
        val (host, port) = outbound(config)
        return StandInTunnel.delay(host, port)
    }

    fun newCoreController(config: String): CoreController = outbound(config).let { (host, port) -> CoreController(host, port) }

    private fun outbound(config: String): Pair<String, Int> {
        val outbounds = JSONObject(config).getJSONArray("outbounds")
        for (i in 0 until outbounds.length()) {
            val settings = outbounds.getJSONObject(i).optJSONObject("settings") ?: continue
            val server = settings.optJSONArray("vnext")?.optJSONObject(0) ?: settings.optJSONArray("servers")?.optJSONObject(0) ?: continue
            return server.getString("address") to server.getInt("port")
        }
        throw IllegalArgumentException("The config has no outbound server")
    }

    class CoreController(host: String, port: Int) {
        private val tunnel = StandInTunnel(host, port)
        @Volatile var isRunning = false
            private set

        /** Starts the core; false when the outbound server doesn't answer. */
        fun startLoop(): Boolean = tunnel.open().also { isRunning = it }

        fun stopLoop() {
            isRunning = false
            tunnel.close()
        }

        /** Carries one keepalive; false once the server is gone. */
        fun keepAlive(): Boolean = (isRunning && tunnel.keepAlive()).also { if (!it) isRunning = false }

        fun queryStats(direction: String): Long = if (direction == "uplink") tunnel.bytesOut.get() else tunnel.bytesIn.get()
    }
}
