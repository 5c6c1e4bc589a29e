/*
 * Runs as a coroutine body that picks a server through the test manager, connects to it and sets
 * the connection state from the result. On success it records the server as the last connected one
 * and sends a connect message over the WebSocket. When free traffic is not in use and the server
 * uses OpenVPN, it also restarts the manual duration counter.
 */
package com.ixtelix.app.ui.screens.main

import com.ixtelix.app.data.models.Server
import com.ixtelix.app.manager.TestMode

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

import timber.log.Timber

internal class VpnConnectStarter(
    private val viewModel: MainScreenViewModel,
    private val candidateServers: List<Server>,
    private val testMode: TestMode
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val selectedServer = viewModel.serverTestManager.selectServer(candidateServers, testMode)
        // With no usable server, the attempt ends as disconnected and the connector is never
        // called.
        if (selectedServer == null) {
            viewModel._connectionState.value = ConnectionState.DISCONNECTED
            return
        }
        val connected = viewModel.vpnConnector.connect(selectedServer)
        // The message carries the server id and a connect action. It is built whatever the
        // outcome, but it is sent only when the connection succeeds.
        val json = JSONObject().apply {
            put("server_id", selectedServer.id)
            put("action", "connect_vpn")
        }.toString()
        if (connected) {
            viewModel.lastConnectedServer = selectedServer
            viewModel._connectionState.value = ConnectionState.CONNECTED
            viewModel.webSocketManager.sendMessage(json)
            // The counter restarts from zero only when free traffic is off and the protocols
            // string is exactly "openvpn".
            if (!viewModel.trafficManager.usingFreeTraffic.value && selectedServer.protocols == "openvpn") {
                viewModel._manualDuration.value = 0L
                viewModel.launchManualDurationCounter()
            }
            Timber.d("VPN Connected to ${selectedServer.name}")
        } else {
            viewModel._connectionState.value = ConnectionState.DISCONNECTED
            Timber.d("VPN Connection Failed")
        }
    }
}
