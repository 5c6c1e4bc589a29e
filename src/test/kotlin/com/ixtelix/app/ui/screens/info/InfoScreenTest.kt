package com.ixtelix.app.ui.screens.info

import android.util.Log
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtelix.app.AppTest
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.startToMainScreen
import org.junit.Test

class InfoScreenTest : AppTest() {
    @Test
    fun showsTheVersionsAndTheAppsLogAsItIsWritten() {
        startToMainScreen(compose).use {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Logs and info").performClick()
            compose.onNodeWithText("App version: 1.5").assertExists()
            compose.onNodeWithText("Xray core version: Xray stand-in 1.0.0").assertExists()
            compose.onNodeWithText("Real-time logs").assertExists()
            Log.i("InfoScreenTest", "written while the info screen shows")
            eventually(10_000, compose) { shows(compose, "I/InfoScreenTest: written while the info screen shows") }
        }
    }
}
