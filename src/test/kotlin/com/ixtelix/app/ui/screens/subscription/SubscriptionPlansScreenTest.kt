/*
 * Checks the subscription plans screen for a signed-in user granted a plan with days = -1. Every
 * backend plan must be listed with a current plan marked. Picking Monthly 50GB must lead through
 * the support dialog to a link that names that plan and the user's email.
 */
package com.ixtelix.app.ui.screens.subscription

import android.app.Application
import android.net.Uri
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.host.Screen.dialogTexts
import com.ixtelix.host.Screen.tapInDialog
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SubscriptionPlansScreenTest : AppTest() {
    @Test
    fun plansListTheBackendsPlansWithTheCurrentOneAndAPlanOpensTheSupportContact() {
        val user = signInNewUser()
        backend.grantSubscription(backend.userByEmailOrPhone(user.email!!)!!, 2, days = -1)
        startToMainScreen(compose, "Buy subscription").use {
            compose.onNodeWithText("Buy subscription").performClick()
            eventually(10_000, compose) { shows(compose, "Current plan") && backend.plans.all { shows(compose, it.name) } }
            compose.onNodeWithText("Monthly 50GB").performClick()
            eventually(5_000, compose) { "Buy through support" in dialogTexts() }
            tapInDialog("Contact support")
            // The link is decoded first, so a percent-encoded plan name or email still matches the
            // plain text.
            val link = Uri.decode(shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity.dataString)
            assertTrue(link, "Monthly 50GB" in link && user.email!! in link)
        }
    }
}
