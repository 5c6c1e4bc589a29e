package com.ixtelix.app.data.utils

import java.net.URI

object Const {
    // project info
    const val APP_NAME = "SecureTunnel"
    const val APPLICATION_ID = "com.ixtelix.app"


    // website urls
    const val BASE_URL = "https://api.vpn.example/api/"
    const val VPN_OFFICIAL_WEBSITE = "https://vpn.example"
    const val CONTACT_US_URL = "${VPN_OFFICIAL_WEBSITE}/contact-us.html"
    const val FORGOT_PASS_WEBSITE = "${BASE_URL}users/forgot-pass/"
    const val RESET_SESSIONS_WEBSITE = "${BASE_URL}users/reset-user-sessions/"

    // Network configuration
    const val ADS_BASE_URL = "https://api.vpn.example/"
    const val API_WEBSOCKET = "wss://api.vpn.example/ws/vpn/?token"
    const val PAYMENT_API = "${BASE_URL}billing/plans/"

    // social media urls
    const val TELEGRAM_OFFICIAL_CHANNEL = "https://t.me/example_channel"
    const val TELEGRAM_SUPPORT_URL = "https://t.me/example_support"
    const val WHATSAPP_SUPPORT_NUMBER = "+15550100000"

    // A run or a test points the backend's URLs at another server with -Dixtelix.backend=http://host:port;
    // without it they stay the addresses above.
    val BACKEND: String? get() = System.getProperty("ixtelix.backend")
    /**
     * BACKEND is read on every access, so a property set at runtime takes effect at once.
     */
    val API_URL: String get() = BACKEND?.let { "$it/api/" } ?: BASE_URL
    val WEBSOCKET_URL: String get() = BACKEND?.let { "ws${it.removePrefix("http")}/ws/vpn/?token=" } ?: "wss://realtime.example/ws/vpn/?token="
    val IMAGES_URL: String get() = BACKEND?.let { "$it/" } ?: "https://images.example/"
    // hosts that a working tunnel reaches, on PING_PORT
    val PING_HOSTS: List<String> get() = BACKEND?.let { listOf(URI(it).host) } ?: listOf("www.google.com", "www.bing.com", "cp.cloudflare.com")
    /**
     * URI.port is -1 when the backend URL names no port.
     */
    val PING_PORT: Int get() = BACKEND?.let { URI(it).port } ?: 443


}
