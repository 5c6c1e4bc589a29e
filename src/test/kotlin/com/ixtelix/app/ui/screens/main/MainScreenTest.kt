/*
 * Checks the main screen's fixed parts and the intents its menu starts, under Robolectric. A fresh
 * start shows the logo, the server box and the guest's status, and a subscribed user's account
 * type reads email. The share and rate items are tapped from the menu, and each started activity
 * is read back from the shadow application. This is done first while any intent may start, then
 * with activity checking on. With checking on, the market link has no handler, so the rate item
 * must fall back to the https store page.
 */
package com.ixtelix.app.ui.screens.main

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {
    @Test
    fun freshStartShowsTheConnectButtonTheServerBoxAndTheGuestsStatus() {
        startToMainScreen(compose, "Account type: guest").use {
            compose.onNodeWithContentDescription("Logo").assertExists()
            compose.onNodeWithText("Best V2Ray server", substring = true).assertExists()
            compose.onNodeWithText("Account status: Subscription required").assertExists()
        }
    }

    @Test
    fun subscribedUserSeesTheActiveSubscription() {
        signInNewUser(subscribed = true)
        startToMainScreen(compose, "Account status: Yes").use {
            assertTrue(shows(compose, "Account type: email"))
        }
    }

    @Test
    fun shareAndRateOpenTheirIntents() {
        startToMainScreen(compose).use {
            val app = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Share IxteLix").performClick()
            val share = app.nextStartedActivity
            assertEquals(Intent.ACTION_CHOOSER, share.action)
            // The chooser wraps the real share intent as EXTRA_INTENT, and that intent's text must
            // contain the package name.
            assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.ixtelix.app"))

            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Rate us").performClick()
            assertEquals("market://details?id=com.ixtelix.app", app.nextStartedActivity.dataString)

            // no app store on the device: the store's web page
            app.checkActivities(true)
            // The browser is registered only for ACTION_VIEW with the https scheme, so a market
            // link still resolves to nothing and only the web fallback can start.
            val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>().packageManager).run {
                addActivityIfNotPresent(browser)
                addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
            }
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Rate us").performClick()
            assertEquals("https://play.google.com/store/apps/details?id=com.ixtelix.app", app.nextStartedActivity.dataString)
        }
    }
}
