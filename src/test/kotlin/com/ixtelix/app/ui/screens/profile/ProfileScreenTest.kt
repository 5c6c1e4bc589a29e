/*
 * Exercises the profile screen, which startToProfile reaches through the main screen's menu. It
 * checks four things. A subscription granted on the backend shows its remaining time, traffic and
 * plan. A guest's buy button leads to sign-up. Logging out clears the stored user and makes its
 * token invalid. The Update button depends on backend.latestVersion. Tests that change
 * latestVersion put it back to 1.5 in finally, so later tests see 1.5 again even when an assertion
 * fails.
 */
package com.ixtelix.app.ui.screens.profile

import android.app.Application
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.di.DatabaseModule
import com.ixtelix.app.di.NetworkModule
import com.ixtelix.app.eventually
import com.ixtelix.app.runFor
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.host.Screen.dialogTexts
import com.ixtelix.host.Screen.tapInDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProfileScreenTest : AppTest() {
    /** Starts the app to the main screen (showing [mainText]) and opens the profile from the menu. */
    private fun startToProfile(mainText: String, profileText: String) = startToMainScreen(compose, mainText).also {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Profile").performClick()
        // The wait is on profileText, not mainText, so callers pass a text that proves the profile
        // has loaded.
        eventually(20_000, compose) { shows(compose, profileText) }
    }

    @Test
    fun profileShowsTheSubscriptionGrantedOnTheBackend() {
        signInNewUser(subscribed = true)
        startToProfile("Account status: Yes", "Remaining time").use {
            eventually(5_000, compose) { shows(compose, "Premium User") && shows(compose, "30") && shows(compose, "50") }
            compose.onNodeWithText("Subscription").performClick()
            eventually(5_000, compose) { dialogTexts().any { "Plan: Monthly 50GB" in it && "Total traffic: 50GB" in it } }
        }
    }

    @Test
    fun guestGetsTheSignUpDialog() {
        startToProfile("Account type: guest", "Get Premium").use {
            compose.onNodeWithText("Buy now").performClick()
            eventually(5_000, compose) { "Account required" in dialogTexts() }
            assertTrue(tapInDialog("Sign up"))
            eventually(10_000, compose) { shows(compose, "Create your IxteLix account") }
        }
    }

    @Test
    fun logOutRemovesTheStoredUserAndReturnsToTheSplash() {
        val user = signInNewUser()
        startToProfile("Account type: email", "Log out").use {
            compose.onNodeWithText("Log out").performClick()
            eventually(5_000, compose) { "Do you want to log out of your account?" in dialogTexts() }
            tapInDialog("Log out")
            eventually(10_000, compose) { shows(compose, "Private and free internet") }
            // The database is opened afresh from DatabaseModule and closed after one read. The
            // stored user, if there is one, must not be the user who logged out.
            val database = DatabaseModule.provideAppDatabase(ApplicationProvider.getApplicationContext())
            assertNotEquals(user.userId, runBlocking { database.userDao().getUser().first() }?.userId)
            database.close()
            val api = NetworkModule.provideApiService(NetworkModule.provideOkHttpClient())
            // A 401 for the old bearer token shows that logging out also ended the session on the
            // backend, not only on the device.
            assertEquals(401, runBlocking { api.getUserProfile("Bearer ${user.accessToken}") }.code())
        }
    }

    @Test
    fun aNewVersionOnTheBackendShowsTheUpdateButtonThatOpensItsLink() {
        backend.latestVersion = "1.6"
        try {
            startToProfile("Account type: guest", "Update").use {
                compose.onNodeWithText("Update").performClick()
                eventually(5_000, compose) { "Version 1.6" in dialogTexts() }
                tapInDialog("Update")
                val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
                // The link is built from the backend's url and the latest version, here
                // url/download/ixtelix-1.6.apk.
                assertEquals("${backend.url()}/download/ixtelix-1.6.apk", app.nextStartedActivity.dataString)
            }
        } finally {
            backend.latestVersion = "1.5"
        }
    }

    /**
     * 1.4.9 must not bring the Update button, while 1.6-beta must, even with its suffix.
     */
    @Test
    fun versionsAreComparedPartByPart() {
        backend.latestVersion = "1.4.9"
        try {
            startToProfile("Account type: guest", "Get Premium").use {
                // runFor lets the profile run for a while, so a late update check would already
                // have shown its button before its absence is asserted.
                runFor(compose, 2_000)
                // a shown update button pulses for ever, so frames advance only as the test runs them
                compose.mainClock.autoAdvance = false
                assertFalse(shows(compose, "Update"))
                compose.mainClock.autoAdvance = true
                backend.latestVersion = "1.6-beta"
                // Going Home and back through the menu loads the profile again, so the new
                // latestVersion is read. autoAdvance is on for these taps and goes off once the
                // pulsing button may appear.
                compose.onNodeWithContentDescription("Home").performClick()
                compose.onNodeWithContentDescription("Menu").performClick()
                compose.mainClock.autoAdvance = false
                eventually(compose = compose) { shows(compose, "Logs and info") }
                compose.onNodeWithText("Profile").performClick()
                eventually(10_000, compose) { shows(compose, "Update") }
            }
        } finally {
            backend.latestVersion = "1.5"
        }
    }
}
