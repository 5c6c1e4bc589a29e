package com.ixtelix.app.ui.screens.ads

import android.app.Application
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.data.utils.formatTraffic
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.startToMainScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdsTest : AppTest() {
    @Test
    fun rewardedAdWatchedToTheEndAddsTwoHundredMegabytesToTheBalanceShown() {
        startToMainScreen(compose, "Free traffic left").use {
            eventually(compose = compose) { shows(compose, formatTraffic(500L * 1024 * 1024)) }
            compose.onNodeWithText("Free traffic").performClick()
            eventually(compose = compose) { shows(compose, "Show Rewarded Ad") }
            compose.onNodeWithText("Show Rewarded Ad").performClick()
            eventually(compose = compose) { shows(compose, "Load Again?") }
            compose.onNodeWithContentDescription("Home").performClick()
            eventually(compose = compose) { shows(compose, formatTraffic(700L * 1024 * 1024)) }
        }
    }

    @Test
    fun inARegionThatCountryCheckerFlagsTheVpnMustBeOnFirst() {
        backend.country = "IR"
        try {
            startToMainScreen(compose, "Free traffic left").use {
                compose.onNodeWithText("Free traffic").performClick()
                eventually(compose = compose) { shows(compose, "you must first turn on the VPN") }
                assertFalse(shows(compose, "Show Rewarded Ad"))
            }
        } finally {
            backend.country = "Germany"
        }
    }

    @Test
    fun bannerShowsTheServedAdsThatTheCodeKeepsAndOpensTheirLink() {
        startToMainScreen(compose).use { scenario ->
            eventually(compose = compose) { shows(compose, "IxteLix Premium") }
            scenario.onActivity { assertEquals(listOf("IxteLix Premium"), it.mainScreenViewModel.advertisements.value.map { ad -> ad.title }) }
            compose.onNodeWithContentDescription("IxteLix Premium").performClick()
            val opened = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
            assertEquals("https://vpn.example/premium", opened.dataString)
        }
    }
}
