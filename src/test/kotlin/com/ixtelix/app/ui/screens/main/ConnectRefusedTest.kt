/*
 * Checks that tapping connect is refused, with the matching dialog title, for four users: one
 * before any sign-in, a signed-in user with no plan, a user granted a plan with days = -1, and one
 * granted a plan with usedGb = 50.0. Each check starts the main screen anew, so the user change
 * made just above it is in force before the tap.
 */
package com.ixtelix.app.ui.screens.main

import com.ixtelix.app.AppTest
import com.ixtelix.app.eventually
import com.ixtelix.app.model
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.app.tapConnect
import com.ixtelix.host.Screen
import org.junit.Assert.assertEquals
import org.junit.Test

class ConnectRefusedTest : AppTest() {
    @Test
    fun connectingIsRefusedWithoutAUsableSubscription() {
        fun refusedWith(title: String) = startToMainScreen(compose, "Account status").use { scenario ->
            tapConnect(compose)
            eventually(10_000, compose) { title in Screen.dialogTexts() }
            // The dialog is not enough on its own: the model must also still be DISCONNECTED after
            // the refusal.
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
}
