/*
 * Covers choosing servers from the main screen's server list. A chosen server is still shown after
 * the activity starts again. The toggle switches the list to countries, and a chosen country shows
 * as its best server. A refresh picks up a server added on the backend. Without sign-in, a crowded
 * server needs an OK before it is taken, and United States 2 is refused with a sign-up dialog.
 */
package com.ixtelix.app.ui.screens.main

import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ixtelix.app.AppTest
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.startToMainScreen
import com.ixtelix.host.Screen
import org.junit.Assert.assertFalse
import org.junit.Test

class ServerChoiceTest : AppTest() {
    /**
     * Waits for the list title so that later taps land on the open list.
     */
    private fun openServerList() {
        compose.onNodeWithContentDescription("Open Server Icon", substring = true).performClick()
        eventually(compose = compose) { shows(compose, "Select server") }
    }

    @Test
    fun chosenServerIsShownAndKeptAfterARestartAndACountryCanBeChosen() {
        startToMainScreen(compose).use {
            openServerList()
            eventually(compose = compose) { shows(compose, "Netherlands 1") }
            compose.onNodeWithText("Netherlands 1").performClick()
            eventually(compose = compose) { shows(compose, "Netherlands 1") && !shows(compose, "Select server") }
        }
        startToMainScreen(compose, "Netherlands 1").use {
            openServerList()
            compose.onNode(isToggleable()).performClick()
            // Germany 1 disappearing shows that the list now groups by country rather than by
            // server.
            eventually(compose = compose) { !shows(compose, "Germany 1") }
            compose.onNodeWithText("United States").performClick()
            eventually(compose = compose) { shows(compose, "Best Server in United States") }
        }
    }

    @Test
    fun refreshShowsNewServersAndACrowdedOrPremiumServerIsNotTakenAtOnce() {
        startToMainScreen(compose).use {
            openServerList()
            // With 95 current connections, Japan 1 must bring the crowded dialog. It reaches the
            // screen only through the refresh button.
            backend.addServer("Japan 1", "Japan", "JP", "v2ray").currentConnections = 95
            compose.onNodeWithContentDescription("Refresh Button").performClick()
            eventually(compose = compose) { shows(compose, "Japan 1") }

            compose.onNodeWithText("Japan 1").performScrollTo().performClick()
            eventually(compose = compose) { "Crowded server" in Screen.dialogTexts() }
            Screen.tapInDialog("OK")
            eventually(compose = compose) { !shows(compose, "Select server") && shows(compose, "Japan 1") }

            openServerList()
            compose.onNodeWithText("United States 2").performScrollTo().performClick()
            eventually(compose = compose) { "Sign up Required" in Screen.dialogTexts() }
            assertFalse(shows(compose, "Smart selection"))
        }
    }
}
