/*
 * Runs the ticket flow end to end against the test backend. A registered user's access token is
 * used to create a ticket and list it. After the backend posts an admin answer, the user adds a
 * reply, and the whole thread is read back. The user repository only supplies the token, and every
 * ticket call takes that token explicitly.
 */
package com.ixtelix.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.TestBackend
import com.ixtelix.app.di.DatabaseModule
import com.ixtelix.app.di.NetworkModule
import java.util.TimeZone
import kotlin.math.abs
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TicketRepositoryTest {
    private val backend = TestBackend.start()
    private val api = NetworkModule.provideApiService(NetworkModule.provideOkHttpClient())
    private val users = UserRepository(api, DatabaseModule.provideAppDatabase(ApplicationProvider.getApplicationContext()).userDao())
    private val tickets = TicketRepository(api)

    @Test
    fun createListOpenAndReply() = runBlocking {
        // A default zone other than UTC makes a timestamp read in the wrong zone land hours off,
        // which the time check below would catch.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran")) // the server writes UTC; a JVM per test class
        users.registerUser("dee@mail.test", "password1", "email")
        // The token comes from the user row that registration stored locally.
        val token = users.getUser().first()!!.accessToken

        val created = tickets.createTicket(token, "Cannot connect", "The button spins forever", "high")
        val listed = tickets.getTickets(token).single()
        assertEquals(created.id, listed.id)
        // createdAt must lie within 60,000 ms of the device clock, and a shift of hours from a
        // zone mix-up would exceed that.
        assertTrue(abs(System.currentTimeMillis() - listed.createdAt.time) < 60_000)
        assertEquals("open", listed.status)

        // The admin answer is posted directly on the backend before the user replies, which fixes
        // the order of responses.
        backend.answerTicket(created.id, "Please pick another server")
        tickets.createTicketResponse(token, created.id, "That worked, thanks")
        val details = tickets.getTicketDetails(token, created.id)
        assertEquals(listOf("Please pick another server", "That worked, thanks"), details.responses.map { it.response })
        // The admin answer carries admin id 1 and the user's own reply carries none, and both come
        // back in the order they were written.
        assertEquals(listOf(1, null), details.responses.map { it.adminId })
        assertEquals("high", details.priority)
    }
}
