/*
 * Opens the blocked apps screen from the menu and checks that each app's switch toggles
 * independently of the others.
 */
package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.ixtelix.app.AppTest
import com.ixtelix.app.startToMainScreen
import org.junit.Test

class BlackListTest : AppTest() {
    @Test
    fun togglingAnAppFlipsItsState() {
        startToMainScreen(compose).use {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Blocked apps").performClick()
            // Each row starts off, and one tap turns Instagram on.
            compose.onNodeWithText("Instagram").assertIsOff().performClick().assertIsOn()
            // Turning on one row leaves the other rows untouched.
            compose.onNodeWithText("TikTok").assertIsOff()
            // A second tap turns it back off.
            compose.onNodeWithText("Instagram").performClick().assertIsOff()
        }
    }
}
