/*
 * Runs OpenVpnController against the test backend's OpenVPN server and against a closed port.
 * Every status callback is recorded in order, along with the latest received byte count. The
 * controller gets an activity before startVPN is called. The listener is read from the test thread
 * while being written elsewhere, hence the copy-on-write list and the volatile counter. Each test
 * stops the VPN afterwards.
 */
package com.ixtelix.app.service

import android.app.Activity
import android.app.Application
import com.ixtelix.app.TestBackend
import com.ixtelix.app.data.utils.parseOpenVpnConfig
import com.ixtelix.app.eventually
import com.ixtelix.app.servers
import de.blinkt.openvpn.OnVPNStatusChangeListener
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OpenVpnControllerTest {
    private val backend = TestBackend.start()
    /**
     * Holds status strings in arrival order; the copy-on-write list lets the test read it while
     * callbacks append.
     */
    private val statuses = CopyOnWriteArrayList<String>()
    /**
     * Holds the latest received byte count, parsed from the string the listener is given.
     */
    @Volatile private var bytesIn = 0L
    private val controller = OpenVpnController().apply {
        setActivity(Robolectric.buildActivity(Activity::class.java).setup().get())
        setOnVPNStatusChangeListener(object : OnVPNStatusChangeListener {
            override fun onVPNStatusChanged(status: String) { statuses += status }
            override fun onConnectionStatusChanged(duration: String, lastPacketReceive: String, byteIn: String, byteOut: String) {
                bytesIn = byteIn.toLong()
            }
        })
    }

    @After
    fun stop() = controller.stopVPN()

    @Test
    fun connectsToTheServersProfileCarriesBytesAndDisconnects() {
        val server = servers().first { it.protocols == "openvpn" }
        val (user, password, profile) = parseOpenVpnConfig(server.config)
        controller.startVPN(profile, user, password, server.name, emptyList())
        // Being connected is not enough on its own; a received byte count above zero shows that
        // data crossed the tunnel.
        eventually { controller.isConnected() && bytesIn > 0 }
        assertEquals("CONNECTED", controller.getStatus())
        // getStatus gives an upper-case level while the listener receives lower-case names, and
        // exactly these two events come before stopping.
        assertEquals(listOf("connecting", "connected"), statuses)

        controller.stopVPN()
        assertFalse(controller.isConnected())
        // Stopping reports disconnected at once, without waiting.
        assertEquals("disconnected", statuses.last())
    }

    @Test
    fun serverThatDoesNotAnswerNeverConnects() {
        // A minimal TCP profile aimed at a port where nothing listens.
        val profile = "client\nproto tcp\nremote 127.0.0.1 ${backend.closedPort()}\n"
        controller.startVPN(profile, "u", "p", "Nowhere", emptyList())
        eventually { statuses.lastOrNull() == "disconnected" }
        assertEquals(listOf("connecting", "disconnected"), statuses)
        // No connected event appears in between, and after the failure the controller reports no
        // running process.
        assertEquals("NOPROCESS", controller.getStatus())
    }
}
