package com.ixtelix.app.v2ray.utils

object V2rayConstants {
    enum class CONNECTION_STATES {
        CONNECTED,
        CONNECTING,
        DISCONNECTED
    }

    // Statistics broadcast of a running V2Ray core and its extras
    const val V2RAY_SERVICE_STATICS_INTENT = "V2RAY_SERVICE_STATICS_INTENT"
    const val SERVICE_DURATION_EXTRA = "SERVICE_DURATION_EXTRA"
    const val UPLOAD_SPEED_EXTRA = "UPLOAD_SPEED_EXTRA"
    const val DOWNLOAD_SPEED_EXTRA = "DOWNLOAD_SPEED_EXTRA"
    const val CONNECTION_STATE_EXTRA = "CONNECTION_STATE_EXTRA"
}
