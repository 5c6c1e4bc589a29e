/*
 * Runs the OpenVPN path end to end. The protocol is saved as OpenVPN before the activity starts,
 * so the main screen opens on the best OpenVPN server. One tap must connect to a server whose
 * protocols field is exactly openvpn, log connect_vpn with that server's id and report a download
 * speed. A second tap disconnects and must leave OpenVpnApi.state at NOPROCESS.
 */
package com.ixtelix.app.ui.screens.main

import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.eventually
import com.ixtelix.app.model
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.app.stopEngines
import com.ixtelix.app.tapConnect
import de.blinkt.openvpn.OpenVpnApi
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class OpenVpnConnectTest : AppTest() {
    @After
    fun stop() = stopEngines()

    @Test
    fun openVpnProtocolConnectsAnOpenVpnServerAndItsCountsReachTheScreen() {
        val user = signInNewUser(subscribed = true)
        // runBlocking makes sure the protocol is written before the app starts.
        runBlocking { SettingsRepository(ApplicationProvider.getApplicationContext()).saveProtocol("OpenVPN") }
        startToMainScreen(compose, "Best OpenVPN server").use { scenario ->
            compose.mainClock.autoAdvance = false // the connected ripples never end
            tapConnect(compose)
            // Waiting on lastConnectedServer guarantees that the non-null read below succeeds.
            eventually(60_000, compose) { scenario.model().lastConnectedServer != null }
            assertEquals(ConnectionState.CONNECTED, scenario.model().connectionState.value)
            val server = scenario.model().lastConnectedServer!!
            assertEquals("openvpn", server.protocols)
            eventually(10_000, compose) { backend.log.any { it == "user ${user.userId} connect_vpn ${server.id}" } }
            eventually(10_000, compose) { scenario.model().downloadSpeed.value != "0.0" }

            tapConnect(compose)
            eventually(10_000, compose) { scenario.model().connectionState.value == ConnectionState.DISCONNECTED }
            assertEquals("NOPROCESS", OpenVpnApi.state)
        }
    }
}
