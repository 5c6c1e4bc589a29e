package com.ixtelix.app.ui.screens.info

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtelix.app.TestBackend
import com.ixtelix.app.startToMainScreen
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InfoScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun showsTheAppVersionAndTheV2RayCoreVersion() {
        startToMainScreen(compose).use {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Logs and info").performClick()
            compose.onNodeWithText("App version: 1.5").assertExists()
            compose.onNodeWithText("Xray core version: Xray stand-in 1.0.0").assertExists()
        }
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }
}
