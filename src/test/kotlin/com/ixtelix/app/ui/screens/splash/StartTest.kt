/*
 * Covers the start path from the splash screen. A first start signs in a guest, and a second start
 * keeps that guest. With no network, the app shows the no-internet dialog. When the backend's
 * minimumVersionCode is raised to 16, the app shows the mandatory update dialog with a Download
 * button.
 */
package com.ixtelix.app.ui.screens.splash

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.MainActivity
import com.ixtelix.app.eventually
import com.ixtelix.app.startToMainScreen
import com.ixtelix.host.Screen.dialogTexts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

class StartTest : AppTest() {
    /** Starts the app to the main screen; answers the signed-in user's id. */
    private fun startAndReadUserId(): Int {
        // userId is set inside onActivity and read after the scenario closes. The !! fails the
        // test if no profile was loaded.
        var userId = 0
        startToMainScreen(compose, "Account type: guest").use { scenario ->
            scenario.onActivity { userId = it.mainScreenViewModel.userProfile.value!!.id }
        }
        return userId
    }

    @Test
    fun firstStartSignsInAGuestAndASecondStartKeepsIt() {
        val guest = startAndReadUserId()
        // Both starts must see the same id, so the guest is kept rather than signed in again.
        assertEquals(guest, startAndReadUserId())
    }

    @Test
    fun noNetworkShowsTheNoInternetDialog() {
        val connectivity = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        // A DISCONNECTED Wi-Fi network is set as the active network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED))
        ActivityScenario.launch(MainActivity::class.java).use {
            eventually(10_000, compose) { "No internet connection" in dialogTexts() }
        }
    }

    @Test
    fun versionBelowTheServersMinimumShowsTheUpdateDialog() {
        backend.minimumVersionCode = 16
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                eventually(10_000, compose) { "A new version is available. Please update the app to continue." in dialogTexts() }
                assertTrue("Download" in dialogTexts())
            }
        } finally {
            // The code goes back to 15 even when the test fails, so later starts do not hit the
            // update dialog.
            backend.minimumVersionCode = 15
        }
    }
}
