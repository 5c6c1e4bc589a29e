/*
 * Checks on the main screen that a connect in progress can be cancelled. It also checks that a
 * server at a closed port falls back to disconnected, without the backend ever recording a VPN
 * connection for the user. Engines are stopped after each test so none keeps running into the
 * next.
 */
package com.ixtelix.app.ui.screens.main

import com.ixtelix.app.AppTest
import com.ixtelix.app.eventually
import com.ixtelix.app.model
import com.ixtelix.app.runFor
import com.ixtelix.app.servers
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.app.stopEngines
import com.ixtelix.app.tapConnect
import com.ixtelix.host.Screen
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test

class ConnectCancelTest : AppTest() {
    @After
    fun stop() = stopEngines()

    @Test
    fun connectingCanBeCancelledAndAServerThatDoesNotAnswerIsNotConnected() {
        val user = signInNewUser(subscribed = true)
        startToMainScreen(compose, "Account status: Yes").use { scenario ->
            tapConnect(compose)
            // Waits until server testing has begun, so the second tap lands during connecting
            // rather than before it.
            eventually(10_000, compose) { scenario.model().bottomMessage.value.startsWith("Testing server") }
            // A second connect tap while connecting cancels the attempt.
            tapConnect(compose)
            eventually(10_000, compose) { scenario.model().connectionState.value == ConnectionState.DISCONNECTED }

            // A v2ray server is added on the backend with a port where nothing listens.
            val dead = backend.addServer("Nowhere 1", "Nowhere", "NW", "v2ray", port = backend.closedPort())
            // The server is selected through the view model, using the entry from the backend's
            // server list.
            scenario.onActivity { it.mainScreenViewModel.selectServer(servers().first { server -> server.id == dead.id }) }
            eventually(10_000, compose) { shows(compose, "Nowhere 1") }
            tapConnect(compose)
            eventually(10_000, compose) { scenario.model().connectionState.value == ConnectionState.CONNECTING }
            // The failed attempt must end in disconnected within twenty seconds.
            eventually(20_000, compose) { scenario.model().connectionState.value == ConnectionState.DISCONNECTED }
            // A further three seconds lets any late connect report reach the backend log before
            // the check below.
            runFor(compose, 3_000)
            assertFalse(backend.log.any { it.startsWith("user ${user.userId} connect_vpn") })
        }
    }
}
