package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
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
class BlackListTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun togglingAnAppFlipsItsState() {
        startToMainScreen(compose).use {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Blocked apps").performClick()
            compose.onNodeWithText("Instagram").assertIsOff().performClick().assertIsOn()
            compose.onNodeWithText("TikTok").assertIsOff()
            compose.onNodeWithText("Instagram").performClick().assertIsOff()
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
