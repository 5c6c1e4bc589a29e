/*
 * Tests support tickets reached from the main screen's menu. It covers creating a ticket, finding
 * it in the list, opening it and replying. A reply sent after the backend expires access tokens
 * must show a 401 error. An answer from support must light the notification bell, and an empty
 * subject must be refused. The helpers tell text typed into a field apart from text shown
 * elsewhere, because a field holding a text also matches hasText.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.ixtelix.app.AppTest
import com.ixtelix.app.data.repository.TicketRepository
import com.ixtelix.app.di.NetworkModule
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Test

class TicketsTest : AppTest() {
    /** From the main screen's menu to an empty ticket list, then its add button. */
    private fun openCreateTicket() {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Tickets").performClick()
        eventually(compose = compose) { shows(compose, "You have no tickets yet.") }
        // onNode needs exactly one match, so the add button must be the only clickable node
        // besides Home.
        compose.onNode(hasClickAction() and !hasContentDescription("Home")).performClick()
    }

    /**
     * Types into the one text field that matches label.
     */
    private fun type(label: String, text: String) = compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)

    /**
     * runCatching turns a failed assertExists into false, so eventually keeps polling instead of
     * failing at once.
     */
    private fun showsOutsideFields(text: String) = runCatching { compose.onNode(hasText(text) and !hasSetTextAction()).assertExists() }.isSuccess

    @Test
    fun createFindOpenAndReply() {
        signInNewUser()
        startToMainScreen(compose).use {
            openCreateTicket()
            type("Subject", "Cannot connect")
            type("Describe your issue", "The button spins forever")
            compose.onNodeWithText("High").performClick()
            compose.onNodeWithText("Submit").performClick()

            eventually(compose = compose) { showsOutsideFields("Cannot connect") }
            // The list row must carry the subject, the status and the priority together as one
            // node.
            compose.onNode(hasText("Cannot connect") and hasText("Open") and hasText("Priority: High")).performClick()
            eventually(compose = compose) { showsOutsideFields("The button spins forever") }
            type("Type your message", "Still spinning")
            compose.onNodeWithContentDescription("Send").performClick()
            eventually(compose = compose) { showsOutsideFields("Still spinning") }

            // With the tokens expired, the next reply must fail, and the failure shows the status
            // 401 on screen.
            backend.expireAccessTokens()
            type("Type your message", "Lost on the way")
            compose.onNodeWithContentDescription("Send").performClick()
            eventually(compose = compose) { shows(compose, "Error creating ticket response: 401") }
        }
    }

    @Test
    fun answerFromSupportLightsTheMainScreensBell() {
        val user = signInNewUser()
        // The ticket is created through the repository and answered on the backend before the app
        // starts, so the bell must be lit on the first load.
        val tickets = TicketRepository(NetworkModule.provideApiService(NetworkModule.provideOkHttpClient()))
        val ticket = runBlocking { tickets.createTicket(user.accessToken, "Slow", "Very slow", "low") }
        backend.answerTicket(ticket.id, "Try another server")
        startToMainScreen(compose).use {
            eventually(compose = compose) { shows(compose, "Notifications") }
            compose.onNodeWithContentDescription("Notifications").performClick()
            eventually(compose = compose) { showsOutsideFields("Resolved") }
        }
    }

    @Test
    fun emptySubjectIsRefused() {
        signInNewUser()
        startToMainScreen(compose).use {
            openCreateTicket()
            type("Describe your issue", "No subject given")
            compose.onNodeWithText("Submit").performClick()
            // Submit stays enabled and Submitting… never appears, so the empty subject stopped the
            // request before it began.
            compose.onNodeWithText("Submit").assertIsEnabled()
            assertFalse(shows(compose, "Submitting…"))
        }
    }
}
