/*
 * Wraps the ApiService ticket endpoints, sending the token as a Bearer header and turning every
 * unsuccessful HTTP response into an Exception carrying its status code. List and detail calls map
 * ApiTicket payloads into Ticket domain objects, parsing their timestamps through parseDate.
 * createTicket returns the server's Ticket as received, and createTicketResponse returns nothing
 * on success.
 */
package com.ixtelix.app.data.repository

import com.ixtelix.app.data.api.ApiService
import com.ixtelix.app.data.models.ApiTicket
import com.ixtelix.app.data.models.ApiTicketResponse
import com.ixtelix.app.data.models.CreateTicket
import com.ixtelix.app.data.models.Ticket
import com.ixtelix.app.data.models.TicketResponse
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import retrofit2.Response

class TicketRepository @Inject constructor(
    private val apiService: ApiService
) {
    /**
     * Expects millisecond precision and a literal Z suffix, read as UTC, so the Date is the
     * absolute instant. A new formatter per call avoids sharing a SimpleDateFormat, which is not
     * thread-safe.
     */
    private fun parseDate(dateString: String): Date {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
        // Text the pattern cannot parse throws ParseException. The Date() fallback covers only a
        // null result.
        return format.parse(dateString) ?: Date()
    }

    suspend fun getTickets(token: String): List<Ticket> {
        val response: Response<List<ApiTicket>> = apiService.getTickets("Bearer $token")
        if (response.isSuccessful) {
            // A successful response with no body gives an empty list, not an error. Responses are
            // not mapped here, so each Ticket keeps the constructor's default for them.
            return response.body()?.map {
                Ticket(
                    id = it.id,
                    userId = it.user,
                    subject = it.subject,
                    description = it.description,
                    status = it.status,
                    priority = it.priority,
                    createdAt = parseDate(it.createdAt),
                    updatedAt = parseDate(it.updatedAt)
                )
            } ?: emptyList()
        } else {
            // Callers see only the HTTP status code, because the error body is never read.
            throw Exception("Error fetching tickets: ${response.code()}")
        }
    }

    suspend fun createTicket(token: String, subject: String, description: String, priority: String): Ticket {
        val createTicket = CreateTicket(subject, description, priority)
        val response: Response<Ticket> = apiService.createTicket("Bearer $token", createTicket)
        if (response.isSuccessful) {
            // A successful response with an empty body is still treated as a failure.
            return response.body() ?: throw Exception("No ticket returned")
        } else {
            throw Exception("Error creating ticket: ${response.code()}")
        }
    }

    suspend fun getTicketDetails(token: String, ticketId: Int): Ticket {
        val response: Response<ApiTicket> = apiService.getTicketDetails("Bearer $token", ticketId)
        if (response.isSuccessful) {
            // Asserts a body. A successful response without one throws NullPointerException.
            val apiTicket = response.body()!!

            // Map the API ticket's responses to the domain model TicketResponse
            val ticketResponses = apiTicket.responses?.map {
                TicketResponse(
                    id = it.id,
                    ticketId = it.ticket,
                    userId = it.user,
                    adminId = it.admin,
                    response = it.response,
                    createdAt = parseDate(it.createdAt)
                )
            } ?: emptyList()

            // Both timestamps pass through parseDate, so a malformed value aborts the whole
            // mapping.
            return Ticket(
                id = apiTicket.id,
                userId = apiTicket.user,
                subject = apiTicket.subject,
                description = apiTicket.description,
                status = apiTicket.status,
                priority = apiTicket.priority,
                createdAt = parseDate(apiTicket.createdAt),
                updatedAt = parseDate(apiTicket.updatedAt),
                responses = ticketResponses
            )
        } else {
            throw Exception("Error fetching ticket details: ${response.code()}")
        }
    }

    suspend fun createTicketResponse(token: String, ticketId: Int, responseText: String) {
        // The text is sent as a one-field map under the key "response".
        val body = mapOf("response" to responseText)
        val response: Response<ApiTicketResponse> = apiService.createTicketResponse("Bearer $token", ticketId, body)
        // The returned ApiTicketResponse is discarded, so only failure is reported.
        if (!response.isSuccessful) {
            throw Exception("Error creating ticket response: ${response.code()}")
        }
    }
}
