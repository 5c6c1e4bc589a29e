/*
 * UI tests of the ad features on the main screen, run on AppTest's compose rule and backend. They
 * cover four cases: the rewarded ad adds free traffic, it still loads when the interstitial fails,
 * a flagged country needs the VPN on first, and the banner shows and opens the backend's
 * advertisements. Waits go through eventually because ad loads and backend calls finish
 * asynchronously. Tests that change backend state restore it in finally blocks, because later
 * tests use the same backend.
 */
package com.ixtelix.app.ui.screens.ads

import android.app.Application
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.ixtelix.app.AppTest
import com.ixtelix.app.data.utils.formatTraffic
import com.ixtelix.app.eventually
import com.ixtelix.app.model
import com.ixtelix.app.shows
import com.ixtelix.app.startToMainScreen
import com.ixtelix.stubs.backend.BackendReplacement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AdsTest : AppTest() {
    @Test
    fun rewardedAdWatchedToTheEndAddsTwoHundredMegabytesToTheBalanceShown() {
        startToMainScreen(compose, "Free traffic left").use {
            // A new user's free balance shows as 500 MB. It is formatted by formatTraffic so the
            // text matches the screen exactly.
            eventually(compose = compose) { shows(compose, formatTraffic(500L * 1024 * 1024)) }
            compose.onNodeWithText("Free traffic").performClick()
            eventually(compose = compose) { shows(compose, "Show Rewarded Ad") }
            compose.onNodeWithText("Show Rewarded Ad").performClick()
            // Load Again? is the sign that the rewarded ad run has finished.
            eventually(compose = compose) { shows(compose, "Load Again?") }
            compose.onNodeWithContentDescription("Home").performClick()
            // Back on the home screen the balance must read 500 + 200 = 700 MB.
            eventually(compose = compose) { shows(compose, formatTraffic(700L * 1024 * 1024)) }
        }
    }

    @Test
    fun rewardedAdLoadsAlsoWhenTheInterstitialFailsToLoad() {
        startToMainScreen(compose, "Free traffic left").use {
            // The flag is set just before opening the ads screen, so the very next interstitial
            // load fails.
            InterstitialAd.failNextLoad = true
            compose.onNodeWithText("Free traffic").performClick()
            // The interstitial's retry text and the rewarded button must show together.
            eventually(compose = compose) { shows(compose, "Load Failed, Retry?") && shows(compose, "Show Rewarded Ad") }
        }
    }

    @Test
    fun inARegionThatCountryCheckerFlagsTheVpnMustBeOnFirst() {
        // With the backend reporting this country, the ads screen asks for the VPN first and
        // offers no rewarded ad.
        backend.country = "IR"
        try {
            startToMainScreen(compose, "Free traffic left").use {
                compose.onNodeWithText("Free traffic").performClick()
                eventually(compose = compose) { shows(compose, "you must first turn on the VPN") }
                assertFalse(shows(compose, "Show Rewarded Ad"))
            }
        } finally {
            // Restores the country the other tests expect.
            backend.country = "Germany"
        }
    }

    @Test
    fun bannerShowsTheServedAdsThatTheCodeKeepsAndOpensTheirLink() {
        startToMainScreen(compose).use { scenario ->
            eventually(compose = compose) { shows(compose, "IxteLix Premium") }
            // The view model's list must hold exactly the one title the backend serves, with no
            // extra ads.
            scenario.onActivity { assertEquals(listOf("IxteLix Premium"), it.mainScreenViewModel.advertisements.value.map { ad -> ad.title }) }
            compose.onNodeWithContentDescription("IxteLix Premium").performClick()
            val app = shadowOf(ApplicationProvider.getApplicationContext<Application>())
            // Tapping the banner starts an activity whose data is the ad's link, read from
            // Robolectric's record of started activities.
            assertEquals("https://vpn.example/premium", app.nextStartedActivity.dataString)

            // the banner, tapped before, gets a new list with a new first ad
            backend.advertisements.add(0, BackendReplacement.Ad("Autumn offer", "media/autumn.png", "https://vpn.example/autumn"))
            try {
                // The refetch is triggered directly; the banner must then switch to the new first
                // ad and open its link.
                scenario.model().fetchAdvertisements()
                eventually(compose = compose) { shows(compose, "Autumn offer") }
                compose.onNodeWithContentDescription("Autumn offer").performClick()
                assertEquals("https://vpn.example/autumn", app.nextStartedActivity.dataString)
            } finally {
                // Removing the added ad leaves the backend's list as the other tests expect it.
                backend.advertisements.removeAt(0)
            }
        }
    }
}
