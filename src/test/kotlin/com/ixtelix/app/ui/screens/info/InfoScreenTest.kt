package com.ixtelix.app.ui.screens.info

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtelix.app.AppTest
import com.ixtelix.app.startToMainScreen
import org.junit.Test

class InfoScreenTest : AppTest() {
    @Test
    fun showsTheAppVersionAndTheV2RayCoreVersion() {
        startToMainScreen(compose).use {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Logs and info").performClick()
            compose.onNodeWithText("App version: 1.5").assertExists()
            compose.onNodeWithText("Xray core version: Xray stand-in 1.0.0").assertExists()
        }
    }
}
