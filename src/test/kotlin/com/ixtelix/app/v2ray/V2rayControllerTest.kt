/*
 * Tests V2rayController on its own, without the UI, against the test backend's servers. A receiver
 * collects every statistics broadcast, so tests can check the state, speed and duration the
 * service reports as well as the controller's own state. It covers a full start and stop, a stop
 * through VPNConnector, and a server that never answers.
 */
package com.ixtelix.app.v2ray

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.TestBackend
import com.ixtelix.app.eventually
import com.ixtelix.app.manager.VPNConnector
import com.ixtelix.app.service.OpenVpnController
import com.ixtelix.app.servers
import com.ixtelix.app.v2ray.utils.V2rayConstants
import com.ixtelix.app.v2ray.utils.V2rayConstants.CONNECTION_STATES
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class V2rayControllerTest {
    private val backend = TestBackend.start()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val statistics = CopyOnWriteArrayList<Intent>()

    init {
        // The receiver is registered before any start, so even the first broadcast is caught.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        context.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { statistics += intent }
        }, IntentFilter(V2rayConstants.V2RAY_SERVICE_STATICS_INTENT), Context.RECEIVER_NOT_EXPORTED)
        // JUnit builds a new instance for each test method, so this registration and init run
        // again before every test.
        V2rayController.init(context, 0, "IxteLix")
    }

    @After
    fun stop() = V2rayController.stopV2ray(context)

    /**
     * The state carried by the latest broadcast, or null before the first one arrives.
     */
    private fun lastState() = statistics.lastOrNull()?.getSerializableExtra(V2rayConstants.CONNECTION_STATE_EXTRA)

    @Test
    fun runsOnTheServersConfigBroadcastsStatisticsAndStops() {
        val config = servers().first { it.protocols == "v2ray" }.config
        // A positive delay shows that the config's server answers before any connection is tried.
        assertTrue(V2rayController.getV2rayServerDelay(config) > 0)

        V2rayController.startV2ray(context, "Netherlands 1", config, null)
        eventually { V2rayController.getConnectionState() == CONNECTION_STATES.CONNECTED && lastState() == CONNECTION_STATES.CONNECTED }
        eventually { statistics.any { it.getStringExtra(V2rayConstants.DOWNLOAD_SPEED_EXTRA) != "0 B/s" } }
        // The duration must have the form HH:MM:SS, two digits per field.
        assertTrue(statistics.last().getStringExtra(V2rayConstants.SERVICE_DURATION_EXTRA)!!.matches(Regex("\\d\\d:\\d\\d:\\d\\d")))

        V2rayController.stopV2ray(context)
        eventually { lastState() == CONNECTION_STATES.DISCONNECTED }
        assertEquals(CONNECTION_STATES.DISCONNECTED, V2rayController.getConnectionState())
    }

    @Test
    fun vpnConnectorStopsItBeforeAnyActivityIsSet() {
        V2rayController.startV2ray(context, "Netherlands 1", servers().first { it.protocols == "v2ray" }.config, null)
        eventually { V2rayController.getConnectionState() == CONNECTION_STATES.CONNECTED }
        // disconnect must return true and stop V2Ray even though no activity was ever set.
        assertTrue(runBlocking { VPNConnector(context, OpenVpnController()).disconnect() })
        assertEquals(CONNECTION_STATES.DISCONNECTED, V2rayController.getConnectionState())
    }

    @Test
    fun serverThatDoesNotAnswerHasNoDelayAndEndsDisconnected() {
        // This is a vless outbound to a closed local port. Nothing answers, so the delay must be
        // -1, the same as for a config with no outbounds.
        val config = """{"outbounds":[{"protocol":"vless","settings":{"vnext":[{"address":"127.0.0.1","port":${backend.closedPort()}}]}}]}"""
        assertEquals(-1L, V2rayController.getV2rayServerDelay(config))
        assertEquals(-1L, V2rayController.getV2rayServerDelay("""{"outbounds":[]}"""))

        V2rayController.startV2ray(context, "Nowhere", config, null)
        eventually { lastState() == CONNECTION_STATES.DISCONNECTED }
        // The first broadcast must be CONNECTING, so the service did try to connect before it
        // ended DISCONNECTED.
        assertEquals(CONNECTION_STATES.CONNECTING, statistics.first().getSerializableExtra(V2rayConstants.CONNECTION_STATE_EXTRA))
    }
}
