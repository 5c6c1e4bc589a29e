package com.ixtelix.app.v2ray

import android.content.Context
import android.content.Intent
import com.ixtelix.app.data.utils.formatTraffic
import com.ixtelix.app.manager.TrafficManager
import com.ixtelix.app.v2ray.utils.V2rayConstants
import com.ixtelix.app.v2ray.utils.V2rayConstants.CONNECTION_STATES
import libv2ray.Libv2ray
import timber.log.Timber

/**
 * Drives the V2Ray core: starts it with a server's JSON config, stops it, tells its state and version,
 * measures a server's delay, and while it runs broadcasts its statistics once a second
 * (V2RAY_SERVICE_STATICS_INTENT) and hands the traffic it carried to TrafficManager.
 */
object V2rayController {
    /**
     * Null until init or startV2ray; without it update only records the state and sends no
     * broadcast.
     */
    private var appContext: Context? = null
    @Volatile private var core: Libv2ray.CoreController? = null
    @Volatile private var state = CONNECTION_STATES.DISCONNECTED

    fun init(context: Context, iconResId: Int, appName: String) {
        appContext = context.applicationContext
    }

    @Synchronized
    fun startV2ray(context: Context, remark: String, config: String, blockedApps: List<String>?) {
        // Drops any running core first; that core's thread then sees core !== current and exits
        // without broadcasting.
        stopCore()
        val current = Libv2ray.newCoreController(config).also { core = it }
        appContext = context.applicationContext
        update(CONNECTION_STATES.CONNECTING, 0, 0, 0)
        Thread {
            // False means the server didn't answer; only a core that is still current reports
            // DISCONNECTED.
            if (!current.startLoop()) {
                Timber.e("V2Ray server $remark doesn't answer")
                synchronized(this@V2rayController) { if (core === current) update(CONNECTION_STATES.DISCONNECTED, 0, 0, 0) }
                return@Thread
            }
            val start = System.currentTimeMillis()
            var lastUp = 0L
            var lastDown = 0L
            // The stats are treated as running totals, so each second sends the difference from
            // the previous reading.
            while (core === current && current.keepAlive()) {
                val up = current.queryStats("uplink")
                val down = current.queryStats("downlink")
                // checked again under the lock of stopV2ray, so no CONNECTED lands after its DISCONNECTED
                synchronized(this@V2rayController) { if (core === current) update(CONNECTION_STATES.CONNECTED, (System.currentTimeMillis() - start) / 1000, up - lastUp, down - lastDown) }
                TrafficManager.getInstance()?.updateV2RayTraffic(up - lastUp, down - lastDown)
                lastUp = up
                lastDown = down
                Thread.sleep(1000)
            }
            synchronized(this@V2rayController) { if (core === current) update(CONNECTION_STATES.DISCONNECTED, 0, 0, 0) }
        }.apply { isDaemon = true }.start()
    }

    @Synchronized
    fun stopV2ray(context: Context) {
        // Broadcasts DISCONNECTED only when a core was running.
        if (stopCore()) update(CONNECTION_STATES.DISCONNECTED, 0, 0, 0)
    }

    fun getConnectionState(): CONNECTION_STATES = state

    fun getCoreVersion(): String = Libv2ray.checkVersionX()

    /** Milliseconds to the config's outbound server; -1 when it doesn't answer or the config is unusable. */
    fun getV2rayServerDelay(config: String): Long = try {
        Libv2ray.measureOutboundDelay(config)
    } catch (e: Exception) {
        Timber.e(e, "Unusable V2Ray config")
        -1
    }

    /**
     * Clears core before stopping the loop, so the loop thread's core === current checks already
     * fail.
     */
    private fun stopCore(): Boolean {
        val running = core ?: return false
        core = null
        running.stopLoop()
        return true
    }

    private fun update(newState: CONNECTION_STATES, seconds: Long, upload: Long, download: Long) {
        state = newState
        val context = appContext ?: return
        context.sendBroadcast(Intent(V2rayConstants.V2RAY_SERVICE_STATICS_INTENT).apply {
            setPackage(context.packageName)
            // 3725 seconds shows as 01:02:05.
            putExtra(V2rayConstants.SERVICE_DURATION_EXTRA, String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60))
            putExtra(V2rayConstants.UPLOAD_SPEED_EXTRA, "${formatTraffic(upload)}/s")
            putExtra(V2rayConstants.DOWNLOAD_SPEED_EXTRA, "${formatTraffic(download)}/s")
            putExtra(V2rayConstants.CONNECTION_STATE_EXTRA, newState)
        })
    }
}
