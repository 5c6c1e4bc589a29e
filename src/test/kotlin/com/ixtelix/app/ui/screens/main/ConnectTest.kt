package com.ixtelix.app.ui.screens.main

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.ixtelix.app.MainActivity
import com.ixtelix.app.TestBackend
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.host.Screen
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = TestBackend.start()

    private fun ActivityScenario<MainActivity>.model(): MainScreenViewModel {
        lateinit var model: MainScreenViewModel
        onActivity { model = it.mainScreenViewModel }
        return model
    }

    private fun tapConnect() = compose.onNodeWithContentDescription("Logo").performClick()

    @Test
    fun subscribedUserConnectsToTheBestServerThenDisconnects() {
        val user = signInNewUser(subscribed = true)
        startToMainScreen(compose, "Account status: Yes").use { scenario ->
            compose.mainClock.autoAdvance = false // the connected ripples never end
            tapConnect()
            eventually(30_000, compose) { scenario.model().connectionState.value == ConnectionState.CONNECTED }
            eventually(10_000, compose) { backend.log.any { it.startsWith("user ${user.userId} connect_vpn") } }
            eventually(5_000, compose) { shows(compose, "Connected") }
            eventually(10_000, compose) { scenario.model().connectionTime.value != "00:00:00" }

            tapConnect()
            eventually(10_000, compose) { scenario.model().connectionState.value == ConnectionState.DISCONNECTED }
            eventually(10_000, compose) { backend.log.any { it.startsWith("user ${user.userId} disconnect_vpn") } }
        }
    }

    @Test
    fun connectingIsRefusedWithoutAUsableSubscription() {
        fun refusedWith(title: String) = startToMainScreen(compose, "Account status").use { scenario ->
            tapConnect()
            eventually(10_000, compose) { title in Screen.dialogTexts() }
            assertEquals(ConnectionState.DISCONNECTED, scenario.model().connectionState.value)
        }
        refusedWith("Subscription Required")
        signInNewUser()
        refusedWith("Subscription Required")
        val expired = signInNewUser()
        backend.grantSubscription(backend.userByEmailOrPhone(expired.email!!)!!, 1, days = -1)
        refusedWith("Inactive Subscription")
        val spent = signInNewUser()
        backend.grantSubscription(backend.userByEmailOrPhone(spent.email!!)!!, 1, usedGb = 50.0)
        refusedWith("No Remaining Traffic")
    }

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() {
            TestBackend.start()
        }
    }
}
