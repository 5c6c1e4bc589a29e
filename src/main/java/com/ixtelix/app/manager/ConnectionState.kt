package com.ixtelix.app.manager

/**
 * Holds the state of a VPN connection attempt.
 */
internal class ConnectionState {
    /**
     * Whether the connection attempt is still active.
     */
    var active = false
}
