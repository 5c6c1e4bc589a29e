package com.ixtelix.app.ui.screens.main

import android.content.Intent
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
            assertTrue(share.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.ixtelix.app"))

            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Rate us").performClick()
            assertEquals("market://details?id=com.ixtelix.app", app.nextStartedActivity.dataString)
        }
    }
}
