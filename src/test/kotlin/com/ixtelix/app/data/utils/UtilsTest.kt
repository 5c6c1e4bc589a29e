/*
 * Checks how parseOpenVpnConfig splits a server config into user, password and profile, and that
 * string resources resolve under Robolectric.
 */
package com.ixtelix.app.data.utils

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UtilsTest {

    @Test
    fun openVpnConfigSplitsCredentialsFromTheProfile() {
        // Two ++++ separators give user, password and profile in that order.
        assertEquals(Triple("user", "secret", "remote 127.0.0.1 1194"), parseOpenVpnConfig("user++++secret++++remote 127.0.0.1 1194"))
        // Without any separator, the whole text is the profile and both credentials are empty.
        assertEquals(Triple("", "", "client\nremote 127.0.0.1 1194"), parseOpenVpnConfig("client\nremote 127.0.0.1 1194"))
        // A single separator counts as malformed and gives three empty strings, not a partial
        // result.
        assertEquals(Triple("", "", ""), parseOpenVpnConfig("user++++remote 127.0.0.1 1194"))
    }

    @Test
    fun resourceTableIsReadWithTheCommittedIds() {
        // The app name resolves through the generated R class.
        assertEquals("IxteLix", ApplicationProvider.getApplicationContext<Application>().getString(R.string.app_name))
    }
}
