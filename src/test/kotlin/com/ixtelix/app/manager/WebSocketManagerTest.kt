/*
 * Checks that the shared WebSocketManager, once given a URL by connectWithUrl, retries that same
 * URL after a failed handshake. A raw loopback server socket answers each upgrade request with
 * 503. The test passes if a second connection arrives within the ten-second accept timeout.
 */
package com.ixtelix.app.manager

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebSocketManagerTest {
    @Test
    fun serviceModeInstanceReconnectsToTheUrlItWasGiven() {
        ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")).use { server ->
            server.soTimeout = 10_000
            // a server that refuses the WebSocket upgrade: each attempt fails
            val refuseUpgrade = {
                server.accept().use { socket ->
                    val request = socket.getInputStream().bufferedReader()
                    // Reads header lines up to the blank line that ends them, with orEmpty
                    // covering end of stream, so the reply goes out only after the whole request
                    // has arrived.
                    while (request.readLine().orEmpty().isNotEmpty()) Unit
                    // A 503 with an empty body and a closed connection makes the upgrade fail.
                    socket.getOutputStream().write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".toByteArray())
                }
            }
            val manager = WebSocketManager.getInstance(ApplicationProvider.getApplicationContext())
            manager.connectWithUrl("ws://127.0.0.1:${server.localPort}/ws/vpn/?token=service")
            refuseUpgrade()
            // If the manager retried elsewhere or not at all, accept would time out and throw,
            // failing the test.
            refuseUpgrade() // the attempt after the failure, to the same URL
            manager.disconnect()
        }
    }
}
