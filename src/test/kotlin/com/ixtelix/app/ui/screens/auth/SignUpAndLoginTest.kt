/*
 * UI tests of the sign-up and log-in screens, each starting as a guest who reaches sign-up through
 * Buy subscription. Fields are found by their label text, buttons by their text plus a click
 * action, and dialog text through the dialog helpers. Waits allow ten seconds because each step
 * goes through the backend. Phone codes and generated passwords are read from the backend so the
 * screen text can be compared exactly.
 */
package com.ixtelix.app.ui.screens.auth

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.MainActivity
import com.ixtelix.app.data.models.RegisterUserRequest
import com.ixtelix.app.di.NetworkModule
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.startToMainScreen
import com.ixtelix.host.Screen.dialogTexts
import com.ixtelix.host.Screen.tapInDialog
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class SignUpAndLoginTest : AppTest() {
    /**
     * A fresh address for each test instance, so registration never meets an account left on the
     * shared backend.
     */
    private val email = "auth-${UUID.randomUUID()}@mail.test"

    /** A guest starts the app and taps "Buy subscription", which takes a guest to sign-up. */
    private fun startToSignUp(): ActivityScenario<MainActivity> = startToMainScreen(compose, "Account type: guest").also {
        tap("Buy subscription")
        // Sign-up is reached only after this heading appears, so later lookups find its fields.
        eventually(10_000, compose) { shows(compose, "Create your IxteLix account") }
    }

    /**
     * Requiring a click action skips plain text that shares the button's words.
     */
    private fun tap(text: String) = compose.onNode(hasText(text) and hasClickAction()).performClick()
    /**
     * Uses replacement rather than input, so text left in a field by an earlier step is
     * overwritten.
     */
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(text)
    /**
     * Matches any dialog text containing the phrase, so longer messages also count.
     */
    private fun dialogShows(text: String) = eventually(10_000, compose) { dialogTexts().any { text in it } }

    @Test
    fun signUpByEmailThenLogInWithIt() {
        startToSignUp().use {
            type("Email", email)
            type("Password", "Secret-pass1")
            // The strength line follows the typed password without any wait.
            assertTrue(shows(compose, "Password strength : Excellent"))
            tap("Sign up")
            dialogShows("Sign up successful!")
            ShadowDialog.getLatestDialog().onBackPressed() // back closes the dialog; the sign-up screen stays
            // The first Log in tap brings up the form with the Email or phone number field, and
            // the second one below submits it.
            tap("Log in")
            type("Email or phone number", email)
            type("Password", "Secret-pass1")
            tap("Log in")
            dialogShows("Login successful!")
            // A successful email login changes the account type shown on the main screen.
            eventually(10_000, compose) { shows(compose, "Account type: email") }
        }
    }

    @Test
    fun wrongPasswordShowsTheErrorAndTooManySessionsTheResetButton() {
        // The account is made straight through the API, and one login opens a session, so the
        // app's own correct login later hits the session limit.
        val api = NetworkModule.provideApiService(NetworkModule.provideOkHttpClient())
        runBlocking {
            api.registerUser(RegisterUserRequest(email, "password1", "email"))
            api.loginUser(mapOf("email" to email, "password" to "password1"))
        }
        startToSignUp().use {
            tap("Log in")
            type("Email or phone number", email)
            type("Password", "password2")
            tap("Log in")
            dialogShows("Unable to log in with provided credentials.")
            // A wrong password offers no session reset; only the session-limit error offers one,
            // as checked at the end.
            assertFalse("Reset sessions" in dialogTexts())
            // Cancel closes the error dialog, so the next error is the only one showing.
            tapInDialog("Cancel")
            type("Password", "password1")
            tap("Log in")
            dialogShows("Too many active sessions")
            assertTrue("Reset sessions" in dialogTexts())
        }
    }

    @Test
    fun phoneSignUpWithTheLoggedCodeShowsThePasswordAndStoresTheUser() {
        startToSignUp().use {
            tap("Phone number")
            compose.onNode(hasSetTextAction()).performTextInput("12345") // the picker starts on "US" here
            assertTrue(shows(compose, "Invalid phone number"))
            // A number that fails validation keeps Send code disabled, so no code can be
            // requested.
            compose.onNode(hasText("Send code") and hasClickAction()).assertIsNotEnabled()
            compose.onNode(hasSetTextAction()).performTextReplacement("2015550123")
            tap("Send code")
            // The confirmation shows the full international number, with +1 in front of the ten
            // digits typed.
            dialogShows("Is +12015550123 your correct phone number?")
            tapInDialog("Yes")
            eventually(10_000, compose) { shows(compose, "Enter the code") }
            // The backend's record of the code sent to this number is typed in.
            type("Enter the code", backend.otpFor("+12015550123"))
            tap("Verify code")
            dialogShows("Registration successful")
            // The generated password is read from the backend's user record.
            val password = backend.userByEmailOrPhone("+12015550123")!!.password!!
            dialogShows(password)
            // tapInDialog reports whether the Copy button was found and tapped.
            assertTrue(tapInDialog("Copy"))
            dialogShows("Password copied")
            val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
            // Copy places the password itself on the clipboard as its first item.
            assertEquals(password, clipboard.primaryClip!!.getItemAt(0).text)
            tapInDialog("Confirm")
            eventually(10_000, compose) { shows(compose, "Account type: phone") }
        }
    }

    @Test
    fun phoneLogInWithAOneTimeCode() {
        startToSignUp().use {
            tap("Log in")
            type("Email or phone number", "+12015550199")
            // With a phone number in the identifier field, the log-in goes through a one-time code
            // and no password is typed.
            tap("Send code")
            eventually(10_000, compose) { shows(compose, "Enter the code") }
            type("Enter the code", backend.otpFor("+12015550199"))
            tap("Verify code")
            dialogShows("Your new password is:")
            // The message puts the new password on the line after its heading, and it must equal
            // the one the backend stored.
            dialogShows("Your new password is:\n" + backend.userByEmailOrPhone("+12015550199")!!.password)
            tapInDialog("OK")
            eventually(10_000, compose) { shows(compose, "Account type: phone") }
        }
    }
}
