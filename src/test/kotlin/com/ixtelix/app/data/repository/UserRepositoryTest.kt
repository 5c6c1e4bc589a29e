/*
 * Exercises UserRepository's sign-in paths against the test backend: registration, password login,
 * phone one-time codes, token refresh and the app version check. A successful sign-in stores the
 * user in the local table, which getUser exposes as a flow. Refused requests come back as response
 * objects carrying the server's message, not as exceptions. The tests share one backend, so each
 * uses its own email address or phone number.
 */
package com.ixtelix.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.TestBackend
import com.ixtelix.app.di.DatabaseModule
import com.ixtelix.app.di.NetworkModule
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserRepositoryTest {
    private val backend = TestBackend.start()
    private val api = NetworkModule.provideApiService(NetworkModule.provideOkHttpClient())
    private val repository = UserRepository(api,
        DatabaseModule.provideAppDatabase(ApplicationProvider.getApplicationContext()).userDao())

    @Test
    fun registerThenLogInAndReadTheProfile() = runBlocking {
        val registered = repository.registerUser("ana@mail.test", "password1", "email")!!
        assertNotNull(registered.accessToken)
        assertEquals("ana@mail.test", repository.getUser().first()!!.email)

        // The stored user is cleared first, so the row read below can only have been written by
        // the login.
        repository.deleteUser()
        val loggedIn = repository.loginUser("ana@mail.test", "password1")!!
        // A successful login carries no detail; the failures in the next test carry the server's
        // error text in that field.
        assertNull(loggedIn.detail)
        val stored = repository.getUser().first()!!
        assertEquals(loggedIn.accessToken, stored.accessToken)
        assertFalse(stored.isGuest)

        val profile = repository.getUserProfile()!!
        assertEquals("ana@mail.test", profile.email)
        assertFalse(profile.isGuest)
        // A newly registered account has no subscription.
        assertNull(profile.subscription)
    }

    @Test
    fun signInErrorsComeFromTheServersRules() = runBlocking {
        repository.registerUser("bo@mail.test", "password1", "email")
        // A second registration with the same email is refused with the server's message, whatever
        // password is given.
        assertEquals("user with this email already exists.", repository.registerUser("bo@mail.test", "password2", "email")!!.detail)
        assertEquals("Unable to log in with provided credentials.", repository.loginUser("bo@mail.test", "wrong-pass")!!.detail)
        repository.loginUser("bo@mail.test", "password1")
        // A session is already open from the earlier sign-ins, so this further login is refused
        // with the session-limit message.
        assertEquals("Too many active sessions", repository.loginUser("bo@mail.test", "password1")!!.detail)
    }

    @Test
    fun oneTimeCodeSignsInByPhone() = runBlocking {
        // sendOtp returns the server's message text, not the code; the test reads the real code
        // from the backend instead.
        assertEquals("OTP sent", repository.sendOtp("+4915112345678"))
        val wrong = repository.verifyOtp("+4915112345678", "000000")!!
        assertEquals(listOf("Invalid or expired OTP"), wrong.errors)
        // A rejected code leaves the local user table empty.
        assertNull(repository.getUser().first())

        val verified = repository.verifyOtp("+4915112345678", backend.otpFor("+4915112345678"))!!
        // Verifying a code creates an account with a generated password, and that password then
        // works for an ordinary login with the phone number as identifier.
        assertNotNull(verified.newPassword)
        assertEquals("+4915112345678", repository.getUser().first()!!.phoneNumber)
        assertEquals("+4915112345678", repository.loginUser("+4915112345678", verified.newPassword!!)!!.phoneNumber)
    }

    @Test
    fun staleTokenIsRefreshedOnceAndALostSessionGivesNothing() = runBlocking {
        repository.registerUser("cy@mail.test", "password1", "email")
        val before = repository.getUser().first()!!
        // Expiring the tokens on the backend makes the next profile request fail. The repository
        // then refreshes, retries, and stores the new access token, as the next two lines check.
        backend.expireAccessTokens()
        assertEquals("cy@mail.test", repository.getUserProfile()!!.email)
        assertNotEquals(before.accessToken, repository.getUser().first()!!.accessToken)

        // logoutUser reports success and removes the local row.
        assertTrue(repository.logoutUser())
        assertNull(repository.getUser().first())
        // Reinserting the row from before logout gives the repository tokens for a session the
        // server has ended. The profile read then returns null instead of throwing.
        repository.insertUser(before)
        assertNull(repository.getUserProfile())
    }

    @Test
    fun versionCheckFollowsTheServersMinimum() = runBlocking {
        // Version 1.5 passes the backend's default minimum, and raising the minimum code makes the
        // same version invalid.
        assertTrue(repository.checkAppVersion("1.5")!!.valid)
        backend.minimumVersionCode = 16
        backend.latestVersion = "1.6"
        try {
            val check = repository.checkAppVersion("1.5")!!
            assertFalse(check.valid)
            assertEquals("1.6", check.latestVersion)
            assertEquals("1.6", repository.getLatestVersion()!!.version)
        } finally {
            // The backend is shared by later tests, so its defaults are restored even when an
            // assertion fails.
            backend.minimumVersionCode = 15
            backend.latestVersion = "1.5"
        }
    }
}
