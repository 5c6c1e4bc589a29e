/*
 * Reports whether the device is online, either once through isNetworkAvailable or as a Flow
 * through observeConnectivity, which reuses that check after a network is lost.
 */
package com.ixtelix.app.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

object NetworkUtils {

    /** Whether the device has a connected network now. */
    fun isNetworkAvailable(context: Context): Boolean {
        // A missing ConnectivityManager counts as offline instead of throwing.
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        @Suppress("DEPRECATION")
        return manager.activeNetworkInfo?.isConnected == true
    }

    /** Emits whether the device is online: now, then on each change of its default network. */
    fun observeConnectivity(context: Context): Flow<Boolean> = callbackFlow {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Losing one network need not mean being offline, since another may take over, so
                // the loss re-checks instead of sending false.
                trySend(isNetworkAvailable(context))
            }
        }
        trySend(isNetworkAvailable(context))
        // Registering calls onAvailable at once when a default network exists;
        // distinctUntilChanged drops that repeated true after the initial send.
        manager.registerDefaultNetworkCallback(callback)
        awaitClose { manager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
