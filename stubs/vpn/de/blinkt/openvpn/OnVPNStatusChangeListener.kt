// Stand-in for OpenVPN for Android (de.blinkt.openvpn), which is not served and not rebuilt: its listener
// of the connection's state and byte counts, as OpenVpnController hands it on.
package de.blinkt.openvpn

interface OnVPNStatusChangeListener {
    fun onVPNStatusChanged(status: String)
    fun onConnectionStatusChanged(duration: String, lastPacketReceive: String, byteIn: String, byteOut: String)
}
