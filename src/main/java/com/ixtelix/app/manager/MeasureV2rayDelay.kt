/*
 * Measures a server's V2Ray delay via V2rayController on the IO dispatcher and returns it as a
 * Float; any exception, or a result of zero or less, becomes -1, the single failure value callers
 * check.
 */
package com.ixtelix.app.manager

import com.ixtelix.app.data.models.Server
import com.ixtelix.app.v2ray.V2rayController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class MeasureV2rayDelay(
    private val server: Server
) : suspend (CoroutineScope) -> Float {

    override suspend fun invoke(scope: CoroutineScope): Float = withContext(Dispatchers.IO) {
        try {
            val v2rayDelay = V2rayController.getV2rayServerDelay(server.config)
            if (v2rayDelay > 0) v2rayDelay.toFloat() else -1f
        } catch (e: Exception) {
            Timber.e(e, "Error testing V2Ray server: ${server.name}")
            -1f
        }
    }
}
