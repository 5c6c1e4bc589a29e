/*
 * Times a TCP connect to the host at Const.PING_PORT and returns the elapsed milliseconds as a
 * Float; any exception, including a timeout, is logged and becomes -1.
 */
package com.ixtelix.app.manager

import com.ixtelix.app.data.utils.Const
import java.net.InetSocketAddress
import java.net.Socket
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class PingHost(
    private val host: String
) : suspend (CoroutineScope) -> Float {

    // Measures the TCP connect time to port 443, or -1 on failure
    override suspend fun invoke(scope: CoroutineScope): Float {
        return try {
            // use closes the socket on both the success and the exception path.
            Socket().use { socket ->
                val socketAddress = InetSocketAddress(host, Const.PING_PORT)
                val start = System.currentTimeMillis()

                // This blocks the current thread for up to 8000 ms, since invoke does not switch
                // dispatchers; exceeding the limit throws into the catch.
                socket.connect(socketAddress, 8000)
                val latency = System.currentTimeMillis() - start
                Timber.d("✅ Ping to $host successful: $latency ms")
                latency.toFloat()
            }
        } catch (e: Exception) {
            Timber.e(e, "❌ Failed to ping $host: ${e.message}")
            -1f
        }
    }
}
