/*
 * Waits one second, then sends the unreachable message only when the score equals exactly -1, the
 * failure value that MeasureV2rayDelay and PingHost return.
 */
package com.ixtelix.app.manager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ReportUnreachableServer(
    private val score: Float,
    private val manager: ServerTestManager
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(1000L)
        if (score == -1f) {
            manager.messageDispatcher.sendMessage("Server Unreachable ❌")
        }
    }
}
