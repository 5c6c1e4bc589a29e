/*
 * Declares the Retrofit HTTP endpoints the app calls, as suspend functions that each return a
 * Response wrapper, so callers check the status code and body instead of catching HTTP errors.
 * Paths are relative and resolve against the base URL of the Retrofit instance that builds this
 * interface. Authenticated calls take the full Authorization header value from the caller. Request
 * bodies are model objects or plain maps, turned into JSON by the configured converter.
 */
package com.ixtelix.app.data.api

import com.google.gson.JsonObject
import com.ixtelix.app.data.models.Advertisement
import com.ixtelix.app.data.models.ApiSubscriptionPlan
import com.ixtelix.app.data.models.ApiTicket
import com.ixtelix.app.data.models.ApiTicketResponse
import com.ixtelix.app.data.models.CountryResponse
import com.ixtelix.app.data.models.CreatePaymentResponse
import com.ixtelix.app.data.models.CreateTicket
import com.ixtelix.app.data.models.GuestLoginRequest
import com.ixtelix.app.data.models.GuestLoginResponse
import com.ixtelix.app.data.models.LogoutRequest
import com.ixtelix.app.data.models.LogoutResponse
import com.ixtelix.app.data.models.OtpRequest
import com.ixtelix.app.data.models.OtpResponse
import com.ixtelix.app.data.models.RegisterUserRequest
import com.ixtelix.app.data.models.RegisterUserResponse
import com.ixtelix.app.data.models.Server
import com.ixtelix.app.data.models.SubscriptionData
import com.ixtelix.app.data.models.Ticket
import com.ixtelix.app.data.models.UserProfileResponse
import com.ixtelix.app.data.models.VerifyOtpRequest
import com.ixtelix.app.data.models.VerifyOtpResponse
import com.ixtelix.app.data.models.VersionCheckRequest
import com.ixtelix.app.data.models.VersionCheckResponse
import com.ixtelix.app.data.models.VersionResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit generates the implementation at runtime. A non-2xx reply yields a Response whose body()
 * is null and whose errorBody() holds the payload, while network failures throw from the suspend
 * call.
 */
interface ApiService {
    @GET("broadcast/advertisements/")
    suspend fun getAdvertisements(): Response<List<Advertisement>>

    @GET("broadcast/latest-version/")
    suspend fun getLatestVersion(): Response<VersionResponse>

    @GET("broadcast/country/")
    suspend fun getCountry(): Response<CountryResponse>

    @POST("broadcast/check-version/")
    suspend fun checkVersion(@Body request: VersionCheckRequest): Response<VersionCheckResponse>

    /**
     * The token string is sent unchanged as the header value, so any scheme prefix the server
     * expects must already be in it.
     */
    @GET("servers/")
    suspend fun getServers(@Header("Authorization") token: String): Response<List<Server>>

    @POST("users/register/")
    suspend fun registerUser(
        @Body request: RegisterUserRequest
    ): Response<RegisterUserResponse>

    /**
     * Credentials go as a string map, so key names are not checked at compile time, and login
     * reuses the registration response type.
     */
    @POST("users/login/")
    suspend fun loginUser(
        @Body request: Map<String, String>
    ): Response<RegisterUserResponse>
    
    @POST("users/logout/")
    suspend fun logout(
        @Header("Authorization") token: String,
        @Body logoutRequest: LogoutRequest
    ): Response<LogoutResponse>

    /**
     * Returns an untyped JSON object, so callers read the new token fields by name and get null if
     * a key is absent.
     */
    @POST("users/token/refresh/")
    suspend fun refreshToken(
        @Body body: Map<String, String>
    ): Response<JsonObject>

    @GET("users/me/")
    suspend fun getUserProfile(@Header("Authorization") token: String): Response<UserProfileResponse>

    @POST("users/send-otp/")
    suspend fun sendOtp(@Body request: OtpRequest): Response<OtpResponse>

    @POST("users/verify-otp/")
    suspend fun verifyOtp(@Body request: VerifyOtpRequest): Response<VerifyOtpResponse>

    @GET("subscriptions/status/")
    suspend fun getSubscriptionStatus(
        @Header("Authorization") token: String
    ): Response<SubscriptionData>

    @GET("subscriptions/plans/")
    suspend fun getSubscriptionPlans(): Response<List<ApiSubscriptionPlan>>

    /**
     * The map's integer values are serialized as JSON numbers under whatever keys the caller
     * chooses.
     */
    @POST("billing/create-payment/")
    suspend fun createPayment(
        @Header("Authorization") token: String,
        @Body request: Map<String, Int>
    ): Response<CreatePaymentResponse>

    @POST("users/guest-login/")
    suspend fun guestLogin(@Body request: GuestLoginRequest): Response<GuestLoginResponse>

    @POST("support/tickets/")
    suspend fun createTicket(
        @Header("Authorization") token: String,
        @Body request: CreateTicket
    ): Response<Ticket>

    @GET("support/tickets/")
    suspend fun getTickets(
        @Header("Authorization") token: String
    ): Response<List<ApiTicket>>

    /**
     * ticketId fills the {ticketId} segment of the path, so the same id addresses both the details
     * and the responses endpoints.
     */
    @GET("support/tickets/{ticketId}/")
    suspend fun getTicketDetails(
        @Header("Authorization") token: String,
        @Path("ticketId") ticketId: Int
    ): Response<ApiTicket>

    @POST("support/tickets/{ticketId}/responses/")
    suspend fun createTicketResponse(
        @Header("Authorization") token: String,
        @Path("ticketId") ticketId: Int,
        @Body request: Map<String, String>
    ): Response<ApiTicketResponse>
}
