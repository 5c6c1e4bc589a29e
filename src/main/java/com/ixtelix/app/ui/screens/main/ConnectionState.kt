/*
 * Lists the three connection phases, from disconnected through connecting to connected.
 */
package com.ixtelix.app.ui.screens.main

enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED
}
