/*
 * Drives a full V2Ray session from the main screen for a subscribed user. The first tap must
 * connect, record connect_vpn in the backend log, show Connected, and get a running timer and a
 * nonzero speed. The second tap must disconnect, log disconnect_vpn and leave V2rayController
 * itself DISCONNECTED. A third tap reconnects, and then a backend message to the user must end the
 * session with a subscription dialog. stopEngines runs after each test so that a running engine
 * does not carry into the next one.
 */
package com.ixtelix.app.ui.screens.main

import com.ixtelix.app.AppTest
import com.ixtelix.app.eventually
import com.ixtelix.app.model
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.app.stopEngines
import com.ixtelix.app.tapConnect
import com.ixtelix.app.v2ray.V2rayController
import com.ixtelix.app.v2ray.utils.V2rayConstants.CONNECTION_STATES
import com.ixtelix.host.Screen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class ConnectTest : AppTest() {
    @After
    fun stop() = stopEngines()

    @Test
    fun subscribedUserConnectsToTheBestServerSeesItsSpeedAndDisconnects() {
        val user = signInNewUser(subscribed = true)
        startToMainScreen(compose, "Account status: Yes").use { scenario ->
            compose.mainClock.autoAdvance = false // the connected ripples never end
            tapConnect(compose)
            eventually(30_000, compose) { scenario.model().connectionState.value == ConnectionState.CONNECTED }
            eventually(10_000, compose) { backend.log.any { it.startsWith("user ${user.userId} connect_vpn") } }
            eventually(5_000, compose) { shows(compose, "Connected") }
            eventually(10_000, compose) { scenario.model().connectionTime.value != "00:00:00" && scenario.model().downloadSpeed.value != "0.0" }

            tapConnect(compose)
            eventually(10_000, compose) { scenario.model().connectionState.value == ConnectionState.DISCONNECTED }
            eventually(10_000, compose) { backend.log.any { it.startsWith("user ${user.userId} disconnect_vpn") } }
            assertEquals(CONNECTION_STATES.DISCONNECTED, V2rayController.getConnectionState())

            tapConnect(compose)
            eventually(30_000, compose) { scenario.model().connectionState.value == ConnectionState.CONNECTED }
            // The push message, not a tap, ends this connection, so the model has to drop to
            // DISCONNECTED by itself.
            backend.sendToUser(user.userId, "No active subscription")
            eventually(10_000, compose) { "Active Subscription Required" in Screen.dialogTexts() }
            eventually(10_000, compose) { scenario.model().connectionState.value == ConnectionState.DISCONNECTED }
        }
    }
}
