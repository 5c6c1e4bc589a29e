/*
 * Picks a server by calling manager.testServer on candidates one at a time, in list order, and
 * counts a non-null, non-negative result as a pass. An empty list gives null. A single candidate
 * is tested alone, with no selection message. Otherwise TestMode decides: FIRST returns the first
 * pass, and BEST tests every candidate and keeps the lowest score. Failures are reported through
 * messageDispatcher and return null.
 */
package com.ixtelix.app.manager

import com.ixtelix.app.data.models.Server
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

internal class TestAndSelectServer(
    private val candidates: List<Server>,
    private val manager: ServerTestManager,
    private val mode: TestMode
) : suspend (CoroutineScope) -> Server? {

    override suspend fun invoke(scope: CoroutineScope): Server? {
        if (candidates.isEmpty()) {
            manager.messageDispatcher.sendMessage("No available servers for testing.")
            Timber.d("⚠️ No servers available for testing.")
            return null
        }

        // Single candidate: test it on its own
        if (candidates.size == 1) {
            val singleServer = candidates.first()
            val result = manager.testServer(singleServer)
            // Both a null and a negative result count as failure, and this path sends no message
            // either way.
            return if (result != null && result >= 0f) {
                Timber.d("✅ Single server ${singleServer.name} passed the test.")
                singleServer
            } else {
                Timber.d("❌ Single server ${singleServer.name} failed the test.")
                null
            }
        }

        if (mode == TestMode.FIRST) {
            for (server in candidates) {
                val result = manager.testServer(server)
                if (result != null && result >= 0f) {
                    manager.messageDispatcher.sendMessage("First working server selected: ${server.name}")
                    Timber.d("✅ First successful server: ${server.name} - Score: $result")
                    return server
                }
            }
            manager.messageDispatcher.sendMessage("No server passed the test.")
            Timber.d("❌ No server passed the test in FIRST mode.")
            return null
        } else {
            // BEST mode: keep the server with the lowest non-negative score
            var best: Server? = null
            // Starting at Float.MAX_VALUE lets the first passing score win. For example, scores
            // -1, 120 and 80 end with the third server at 80.
            var bestScore = Float.MAX_VALUE

            for (server in candidates) {
                val result = manager.testServer(server)
                // Because the comparison is a strict <, the earlier server wins a tie.
                if (result != null && result >= 0f && result < bestScore) {
                    bestScore = result
                    best = server
                }
            }
            if (best == null) {
                manager.messageDispatcher.sendMessage("No server passed the test.")
                Timber.d("❌ No server passed the test in BEST mode.")
                // best is null here, so this returns null.
                return best
            }
            manager.messageDispatcher.sendMessage("Best server selected: ${best.name}")
            Timber.d("🏆 Best server selected: ${best.name} - Score: $bestScore")
            return best
        }
    }
}
