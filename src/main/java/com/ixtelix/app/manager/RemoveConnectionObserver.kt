/*
 * Detaches the given observer from the manager's vpnStatus, so it receives no further status
 * strings after this runs.
 */
package com.ixtelix.app.manager

import androidx.lifecycle.Observer
import kotlinx.coroutines.CoroutineScope

internal class RemoveConnectionObserver(
    private val manager: ServerTestManager,
    private val observer: Observer<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        manager.vpnStatus.removeObserver(observer)
    }
}
