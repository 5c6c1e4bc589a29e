/*
 * Checks two repositories against the local test backend and the app's own storage. The first is
 * the server list, which needs a stored signed-in user. The second is the settings store, whose
 * values must outlast the instance that saved them. The repositories are built from the same API
 * service and user table that the app's modules provide.
 */
package com.ixtelix.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.TestBackend
import com.ixtelix.app.data.utils.parseOpenVpnConfig
import com.ixtelix.app.di.DatabaseModule
import com.ixtelix.app.di.NetworkModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerAndSettingsTest {
    private val backend = TestBackend.start()
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val api = NetworkModule.provideApiService(NetworkModule.provideOkHttpClient())
    private val users = UserRepository(api, DatabaseModule.provideAppDatabase(context).userDao())

    @Test
    fun serversNeedASignedInUserAndCarryParsableConfigs() = runBlocking {
        val servers = ServerRepository(api, users)
        // With no user stored yet, getServers yields null rather than an empty list. Registering
        // then stores the user whose token the next call uses.
        assertNull(servers.getServers())
        users.registerUser("eve@mail.test", "password1", "email")
        val list = servers.getServers()!!
        // The backend serves one protocol of each kind, and both must come back.
        assertEquals(setOf("openvpn", "v2ray"), list.map { it.protocols }.toSet())
        val (user, _, profile) = parseOpenVpnConfig(list.first { it.protocols == "openvpn" }.config)
        assertTrue(user.isNotEmpty())
        // The OpenVPN profile must point at loopback on the test backend's own port, which is
        // taken as the text after the last colon of its URL.
        assertTrue(profile.contains("remote 127.0.0.1 ${backend.url().substringAfterLast(':')}"))
    }

    @Test
    fun settingIsSavedAndReadBack() = runBlocking {
        val settings = SettingsRepository(context)
        settings.saveProtocol("OpenVPN")
        settings.saveServerDisplayMode("Country Split")
        // The values are read through new repository instances, so the check proves they were
        // stored outside the instance that saved them.
        assertEquals("OpenVPN", SettingsRepository(context).protocol.first())
        assertEquals("Country Split", SettingsRepository(context).serverDisplayMode.first())
    }
}
