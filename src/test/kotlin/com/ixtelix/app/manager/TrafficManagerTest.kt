/*
 * Checks where TrafficManager sends v2ray usage. A subscribed user's bytes go to the backend over
 * the WebSocket. A free user's bytes are subtracted from the locally stored free-traffic balance.
 * Each manager is built fresh after a sign-in, so it picks up whichever user is stored at that
 * moment.
 */
package com.ixtelix.app.manager

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.TestBackend
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.di.DatabaseModule
import com.ixtelix.app.di.NetworkModule
import com.ixtelix.app.eventually
import com.ixtelix.app.signInNewUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrafficManagerTest {
    private val backend = TestBackend.start()
    private val context = ApplicationProvider.getApplicationContext<Application>()

    /** A traffic manager as the app builds one when it starts with the stored user. */
    private fun trafficManager(): Pair<TrafficManager, WebSocketManager> {
        val client = NetworkModule.provideOkHttpClient()
        val users = UserRepository(NetworkModule.provideApiService(client), DatabaseModule.provideAppDatabase(context).userDao())
        val webSocket = WebSocketManager(client, users, context)
        return TrafficManager(context, users, webSocket) to webSocket
    }

    @Test
    fun paidUsageGoesToTheServerAndFreeUsageComesOffTheBalance() {
        val user = signInNewUser(subscribed = true)
        val (paid, webSocket) = trafficManager()
        // The manager learns about the subscription asynchronously, so the test waits until it
        // leaves free mode before reporting any usage.
        eventually { !paid.isUsingFreeTraffic() }
        webSocket.connect()
        // Usage is only sent once the socket is open.
        eventually { webSocket.isConnected() }
        paid.updateV2RayTraffic(1000, 2000)
        // The two counts are reported as one sum, 1000 + 2000 = 3000, in the backend's log line
        // for this user.
        eventually { backend.log.contains("user ${user.userId} update_usage 3000") }

        // Stores a new user without a subscription, so the manager built next starts in free mode.
        signInNewUser()
        val (free, _) = trafficManager()
        val balance = TrafficDatabaseManager.getInstance(context).getFreeTraffic()
        free.updateV2RayTraffic(1000, 2000)
        // There is no wait here: the deduction must be done when updateV2RayTraffic returns. For
        // example, a balance of B becomes B − 3000.
        assertEquals(balance - 3000, TrafficDatabaseManager.getInstance(context).getFreeTraffic())
    }
}
