// Part of the VPN engines' stand-ins (OpenVPN for Android and the V2Ray core are not served and not rebuilt).
// It is not a tunnel: it opens a TCP connection to the server that a config names and, while it is up,
// exchanges one small keepalive request with it a second, counting the bytes that it really carried.
package com.ixtelix.stubs.vpn

import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong

class StandInTunnel(private val host: String, private val port: Int) {
    private val socket = Socket()
    val bytesIn = AtomicLong()
    val bytesOut = AtomicLong()

    /** Connects to the server; false when nothing answers there. */
    fun open(timeoutMillis: Int = 5000): Boolean = try {
        socket.connect(InetSocketAddress(host, port), timeoutMillis)
        socket.soTimeout = timeoutMillis
        true
    } catch (e: Exception) {
        false
    }

    /** One keepalive over the connection; false once the server stops answering. */
    fun keepAlive(): Boolean = try {
        val request = "GET /vpn/keepalive HTTP/1.1\r\nHost: $host:$port\r\n\r\n".toByteArray()
        socket.getOutputStream().apply { write(request); flush() }
        bytesOut.addAndGet(request.size.toLong())
        bytesIn.addAndGet(readResponse(socket.getInputStream()))
        true
    } catch (e: Exception) {
        close()
        false
    }

    fun close() = runCatching { socket.close() }.let { }

    private fun readResponse(input: InputStream): Long {
        val head = StringBuilder()
        while (!head.endsWith("\r\n\r\n")) head.append(input.read().takeIf { it >= 0 }?.toChar() ?: error("closed"))
        val length = Regex("Content-Length: (\\d+)", RegexOption.IGNORE_CASE).find(head)?.groupValues?.get(1)?.toInt() ?: 0
        repeat(length) { input.read() }
        return head.length + length.toLong()
    }

    companion object {
        /** The milliseconds that a TCP connection to the server takes, or -1 when nothing answers. */
        fun delay(host: String, port: Int, timeoutMillis: Int = 5000): Long {
            val start = System.nanoTime()
            val tunnel = StandInTunnel(host, port)
            return if (tunnel.open(timeoutMillis)) ((System.nanoTime() - start) / 1_000_000).coerceAtLeast(1).also { tunnel.close() } else -1
        }
    }
}
