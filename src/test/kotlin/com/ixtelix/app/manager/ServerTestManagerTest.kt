/*
 * Checks how ServerTestManager picks a server by probing candidates. The test uses one working
 * v2ray server from the backend's list and a copy of it whose config points at a closed port. The
 * manager is wired with the same HTTP client and user repository that the traffic and WebSocket
 * managers use.
 */
package com.ixtelix.app.manager

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.TestBackend
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.di.DatabaseModule
import com.ixtelix.app.di.NetworkModule
import com.ixtelix.app.servers
import com.ixtelix.app.service.OpenVpnController
import com.ixtelix.app.ui.screens.main.MessageDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerTestManagerTest {
    private val backend = TestBackend.start()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val client = NetworkModule.provideOkHttpClient()
    private val users = UserRepository(NetworkModule.provideApiService(client), DatabaseModule.provideAppDatabase(context).userDao())
    private val manager = ServerTestManager(context, MessageDispatcher(), OpenVpnController(),
        TrafficManager(context, users, WebSocketManager(client, users, context)))

    private val working = servers().first { it.protocols == "v2ray" }
    /**
     * The copy changes only the id, the name and the JSON port field. The regex rewrites that port
     * to one where nothing listens, so the two servers differ only in whether they can be reached.
     */
    private val dead = working.copy(id = 99, name = "Dead", config = working.config.replace(Regex("\"port\":\\d+"), "\"port\":${backend.closedPort()}"))

    @Test
    fun firstModeSkipsAServerThatDoesNotAnswer() = runBlocking {
        // FIRST mode moves past the dead server at the head of the list and returns the next one
        // that answers.
        assertEquals(working, manager.selectServer(listOf(dead, working), TestMode.FIRST))
    }

    @Test
    fun bestModeKeepsTheServerThatAnswers() = runBlocking {
        // BEST returns the working server even when it is listed first.
        assertEquals(working, manager.selectServer(listOf(working, dead), TestMode.BEST))
        // When no server answers, or the list is empty, the result is null in either mode.
        assertNull(manager.selectServer(listOf(dead), TestMode.BEST))
        assertNull(manager.selectServer(emptyList(), TestMode.FIRST))
    }
}
