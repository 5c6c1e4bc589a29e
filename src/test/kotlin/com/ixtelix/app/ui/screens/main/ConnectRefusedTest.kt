package com.ixtelix.app.ui.screens.main

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.ixtelix.app.TestBackend
import com.ixtelix.app.eventually
import com.ixtelix.app.model
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.app.tapConnect
import com.ixtelix.host.Screen
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConnectRefusedTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val backend = TestBackend.start()

    @Test
    fun connectingIsRefusedWithoutAUsableSubscription() {
        fun refusedWith(title: String) = startToMainScreen(compose, "Account status").use { scenario ->
            tapConnect(compose)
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
