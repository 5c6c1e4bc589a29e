/*
 * Starts and stops VPN connections for a Server, choosing the path by the exact protocols string
 * and doing the work on the IO dispatcher. A weakly held activity, set through setMainActivity
 * before connecting, is needed for both the openvpn and v2ray cases. Disconnect stops V2Ray and
 * then OpenVPN, whichever one is running.
 */
package com.ixtelix.app.manager

import android.content.Context
import com.ixtelix.app.MainActivity
import com.ixtelix.app.data.models.Server
import com.ixtelix.app.service.OpenVpnController
import com.ixtelix.app.v2ray.V2rayController
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

@Singleton
class VPNConnector @Inject constructor(
    @ApplicationContext private val context: Context,
    private val openVpnController: OpenVpnController
) {
    // Held weakly: a destroyed activity is not kept by this singleton
    private var mainActivityRef = WeakReference<MainActivity>(null)
    /**
     * Reads the weak reference on each access, so it becomes null once the activity is collected
     * and callers must check it.
     */
    private val mainActivity: MainActivity? get() = mainActivityRef.get()

    fun setMainActivity(activity: MainActivity) {
        this.mainActivityRef = WeakReference(activity)
        Timber.d("MainActivity set in VPNConnector")
    }

    /**
     * Returns false if no activity is held for openvpn or v2ray, or if startV2ray throws; any
     * other protocols value, including different case, skips both branches and returns true.
     */
    suspend fun connect(server: Server): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                Timber.d("Connecting VPN using server: ${server.name} with protocol: ${server.protocols}")

                // Handle connection based on protocol type
                if (server.protocols == "openvpn") {
                    // For OpenVPN connections - requires MainActivity
                    if (mainActivity == null) {
                        Timber.e("MainActivity not set for OpenVPN connection")
                        return@withContext false
                    }
                } else if (server.protocols == "v2ray") {
                    // For V2Ray connections
                    val activity = mainActivity
                    if (activity == null) return@withContext false
                    
                    V2rayController.startV2ray(
                        activity,
                        server.name,
                        server.config,
                        null
                    )
                }
                true
            } catch (e: Exception) {
                Timber.e(e, "Error connecting VPN")
                false
            }
        }
    }

    /**
     * V2Ray is stopped on the calling dispatcher before the switch to IO, falling back to the
     * application context when no activity is held; an exception there is outside the try below.
     * The message parameter is not read.
     */
    suspend fun disconnect(message: String? = null): Boolean {
        // Stop V2Ray first
        V2rayController.stopV2ray(mainActivity ?: context)
        
        return withContext(Dispatchers.IO) {
            try {
                Timber.d("Disconnecting VPN")
                
                // Stop OpenVPN
                openVpnController.stopVPN()
                
                true
            } catch (e: Exception) {
                Timber.e(e, "Error disconnecting VPN")
                false
            }
        }
    }
}
