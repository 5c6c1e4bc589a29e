/*
 * Shared constants: notification channel ids and names, intent action strings for talking to the
 * background service, warning message keys, an intent extra key, messaging ids, and byte-size
 * units.
 */
package com.ixtelix.app

object AppConfig {

    const val NOTIFICATION_CHANNEL_ID = "IXTELIX_CH_ID_NOTIF"
    const val MANI_CHANNEL_ID = "IXTELIX_CH_ID"
    const val MANI_CHANNEL_NAME = "IxteLix Background Service"
    const val NOTIFICATION_ID = 98959815
    const val DIAKO_PACKAGE = "com.ixtelix.app"
    // Back service commands
    const val MSG_SHOW_NOTIFICATION = "com.ixtelix.app.SHOW_NOTIFICATION"
    const val MSG_SPEED_UPDATE = "com.ixtelix.app.UPDATE_SPEED"
    const val MSG_CHECK_SERVICE_STATUS = "com.ixtelix.app.CHECK_SERVICE_STATUS"
    const val MSG_SERVICE_STATUS_RESPONSE = "com.ixtelix.app.SERVICE_STATUS_RESPONSE"

    // Service warning messages
    const val SERVICE_MSG_WARNING = "service_msg_warning"
    const val SERVICE_MSG_TRAFFIC_WARNING = "service_msg_traffic_warning"
    const val SERVICE_MSG_TIME_WARNING = "service_msg_time_warning"

    // Intent Extras
    const val IS_RUNNING_EXTRA = "isRunning"

    // Messaging Id's
    const val MSG_MEASURE_CONFIG = 7
    const val MSG_MEASURE_CONFIG_SUCCESS = "71"


    // Data sizes in bytes
    private const val BYTE = 1L
    /**
     * Binary multiples: KILO_BYTE is 1024, MEGA_BYTE is 1,048,576, GIGA_BYTE is 1,073,741,824.
     * They are Long, so products such as 3 * GIGA_BYTE don't overflow Int.
     */
    const val KILO_BYTE = BYTE * 1024
    const val MEGA_BYTE = KILO_BYTE * 1024
    const val GIGA_BYTE = MEGA_BYTE * 1024
}
