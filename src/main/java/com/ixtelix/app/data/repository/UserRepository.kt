/*
 * Keeps the signed-in user's session in a local database through UserDao and wraps ApiService
 * calls for login, registration, OTP, token refresh, logout, version and country lookups and
 * payments. Most network methods catch failures and return null, false or a response carrying a
 * detail message instead of throwing. The stored user is the shared state: a successful login, or
 * a registration or OTP verification that returns an access token, deletes it and inserts a fresh
 * record. refreshToken rewrites its tokens, and logout deletes it. Authenticated calls read the
 * access token from the first emission of getUser(), so a user must be stored before
 * getUserProfile or createPayment can succeed.
 */
package com.ixtelix.app.data.repository

import com.google.gson.Gson
import com.ixtelix.app.data.api.ApiService
import com.ixtelix.app.data.database.UserDao
import com.ixtelix.app.data.models.CountryResponse
import com.ixtelix.app.data.models.GuestLoginRequest
import com.ixtelix.app.data.models.GuestLoginResponse
import com.ixtelix.app.data.models.LogoutRequest
import com.ixtelix.app.data.models.OtpRequest
import com.ixtelix.app.data.models.RegisterUserRequest
import com.ixtelix.app.data.models.RegisterUserResponse
import com.ixtelix.app.data.models.UserEntity
import com.ixtelix.app.data.models.UserProfileResponse
import com.ixtelix.app.data.models.VerifyOtpRequest
import com.ixtelix.app.data.models.VerifyOtpResponse
import com.ixtelix.app.data.models.VersionCheckRequest
import com.ixtelix.app.data.models.VersionCheckResponse
import com.ixtelix.app.data.models.VersionResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import retrofit2.HttpException
import retrofit2.Response
import timber.log.Timber

@Singleton
class UserRepository @Inject constructor(
    internal val apiService: ApiService,
    private val userDao: UserDao
) {

    /**
     * Reads only the first value of the user flow. A missing user and a user with a null access
     * token throw the same message, so callers cannot tell the two apart.
     */
    internal suspend fun getAccessTokenOrThrow(): String {
        val user = userDao.getUser().firstOrNull() ?: throw Exception("No user found")
        return user.accessToken ?: throw Exception("No user found")
    }

    /**
     * Runs the call on Dispatchers.IO through safeApiCallCore and casts the result back to
     * Response<T>?. Both HTTP and other exceptions collapse to null, so a null result means the
     * call failed without saying why.
     */
    suspend fun <T> safeApiCall(apiCall: suspend () -> Response<T>): Response<T>? {
        return withContext(Dispatchers.IO) {
            try {
                @Suppress("UNCHECKED_CAST")
                safeApiCallCore(apiCall) as Response<T>?
            } catch (e: HttpException) {
                null
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Returns false without a request when no user or no refresh token is stored. After a request,
     * it returns false if the response is unsuccessful or either new token is null or blank, and
     * on any exception. Only when both tokens are present is the stored user rewritten, so a
     * partial reply never leaves one old and one new token.
     */
    suspend fun refreshToken(): Boolean {
        return try {
            val user = userDao.getUser().firstOrNull() ?: return false
            val refresh = user.refreshToken ?: return false

            val response = apiService.refreshToken(mapOf("refresh" to refresh))

            if (!response.isSuccessful) return false

            val body = response.body()
            val newAccess = body?.get("access")?.asString
            val newRefresh = body?.get("refresh")?.asString

            if (newAccess.isNullOrBlank() || newRefresh.isNullOrBlank()) return false

            userDao.insertUser(
                user.copy(
                    accessToken = newAccess,
                    refreshToken = newRefresh
                )
            )

            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * Returns the body only on a successful response. A failed status, an exception or an empty
     * body all give null, and no user is stored here.
     */
    suspend fun guestLogin(username: String): GuestLoginResponse? {
        try {
            val response = apiService.guestLogin(GuestLoginRequest(username = username))
            if (response.isSuccessful) {
                return response.body()
            }
        } catch (_: Exception) { }
        return null
    }

    /**
     * The token is fetched inside the lambda, so it is read from the database only when the
     * wrapped call runs. A null response or a null body both give null.
     */
    suspend fun getUserProfile(): UserProfileResponse? {
        return safeApiCall {
            apiService.getUserProfile(token = "Bearer ${getAccessTokenOrThrow()}")
        }?.body()
    }

    fun getUser(): Flow<UserEntity?> = userDao.getUser()

    suspend fun insertUser(user: UserEntity) {
        userDao.insertUser(user)
    }

    suspend fun deleteUser() {
        userDao.deleteUser()
    }

    /**
     * Returns true whenever the local session ends up cleared, or when there was none. Returns
     * false only when the server answers unsuccessfully or the request throws inside the timeout
     * block; in that case the stored user is kept.
     */
    suspend fun logoutUser(): Boolean {
        return try {
            val logoutSuccessful = withTimeoutOrNull(5000) {
                // With no stored user there is nothing to revoke, so this counts as a successful
                // logout.
                val user = userDao.getUser().firstOrNull() ?: return@withTimeoutOrNull true
                try {
                    val response = apiService.logout(
                        token = "Bearer ${user.accessToken}",
                        logoutRequest = LogoutRequest(refresh = user.refreshToken)
                    )
                    if (response.isSuccessful) {
                        deleteUser()
                        true
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Logout request failed")
                    false
                }
            }

            // On timeout the local session is cleared anyway
            if (logoutSuccessful == null) {
                Timber.w("Logout timed out after 3 seconds - forcing logout")
                // A timeout still clears local data, so the user is never left signed in on the
                // device just because the server is slow.
                deleteUser()
                true
            } else {
                logoutSuccessful
            }
        } catch (e: Exception) {
            // Any failure outside the inner block also forces a local logout and reports success.
            Timber.e(e, "Exception during logout - forcing logout")
            deleteUser()
            true
        }
    }

    /**
     * Same pattern as getCountryName and sendOtp: a body only on success, otherwise null.
     */
    suspend fun getLatestVersion(): VersionResponse? {
        try {
            val response = apiService.getLatestVersion()
            if (response.isSuccessful) {
                return response.body()
            }
        } catch (_: Exception) { }
        return null
    }

    suspend fun checkAppVersion(versionName: String): VersionCheckResponse? = try {
        // Dots are stripped and the rest is read as an integer, so "2.0.1" becomes 201 and
        // "1.2.10" becomes 1210. Any non-numeric part, such as "1.0-beta", gives 0.
        val versionCode = versionName.replace(".", "").toIntOrNull() ?: 0
        val response = apiService.checkVersion(
            VersionCheckRequest(version = versionCode)
        )
        if (response.isSuccessful) response.body() else null
    } catch (e: Exception) {
        Timber.e(e, "Failed to check app version")
        null
    }

    suspend fun getCountryName(): CountryResponse? {
        try {
            val response = apiService.getCountry()
            if (response.isSuccessful) {
                return response.body()
            }
        } catch (_: Exception) { }
        return null
    }

    /**
     * Returns null before any request when no user is stored. It also returns null when the
     * wrapped call fails or no payment URL comes back.
     */
    suspend fun createPayment(planId: Int): String? {
        val user = userDao.getUser().firstOrNull() ?: return null
        val userId = user.userId

        val response = safeApiCall {
            createPaymentResponse(planId)
        }
        val paymentUrl = response?.body()?.paymentUrl ?: return null

        return if (paymentUrl.contains("?")) {
            "$paymentUrl&user_id=$userId"
        } else {
            "$paymentUrl?user_id=$userId"
        }
    }

    /**
     * Returns only the message field of a successful reply. Failure, an exception or an empty body
     * give null.
     */
    suspend fun sendOtp(phoneNumber: String): String? {
        try {
            val response = apiService.sendOtp(OtpRequest(phoneNumber = phoneNumber))
            if (response.isSuccessful) {
                return response.body()?.message
            }
        } catch (_: Exception) { }
        return null
    }

    suspend fun verifyOtp(phoneNumber: String, otp: String): VerifyOtpResponse? {
        try {
            val response = apiService.verifyOtp(
                VerifyOtpRequest(phoneNumber = phoneNumber, otp = otp)
            )
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                // Error replies are parsed into the same response type, so callers read server
                // error fields from the normal return value. A null error body makes Gson return
                // null, and a parse failure is caught below, also giving null.
                return Gson().fromJson(errorBody, VerifyOtpResponse::class.java)
            }
            val verifiedData = response.body() ?: return null

            // A session is stored only when an access token is present; otherwise the data is
            // returned with nothing saved. A missing user id is stored as 0 and a missing refresh
            // token as an empty string.
            verifiedData.accessToken?.let { token ->
                deleteUser()
                insertUser(
                    UserEntity(
                        userId = verifiedData.userId ?: 0,
                        email = null,
                        phoneNumber = phoneNumber,
                        accessToken = token,
                        refreshToken = verifiedData.refreshToken ?: "",
                        loginType = "phone"
                    )
                )
            }
            return verifiedData
        } catch (_: Exception) { }
        return null
    }

    suspend fun registerUser(email: String, password: String, loginType: String): RegisterUserResponse? {
        try {
            val response = apiService.registerUser(
                RegisterUserRequest(email = email, password = password, loginType = loginType)
            )
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                // Expects the error body to map each field to a list of messages and keeps the
                // first message of the first field. A missing or differently shaped body raises an
                // exception that the outer catch turns into the generic detail.
                val errorMap = Gson().fromJson(errorBody, Map::class.java) as Map<String, List<String>>
                val firstError = errorMap.entries.firstOrNull()?.value?.firstOrNull() ?: "An unknown error occurred."
                return RegisterUserResponse(detail = firstError)
            }
            val registeredData = response.body() ?: return null
            val accessToken = registeredData.accessToken ?: return registeredData // not signed in: the caller reports it
            // The old record is deleted before the new one is inserted, so only the newly
            // registered user remains stored.
            deleteUser()
            insertUser(
                UserEntity(
                    userId = registeredData.userId ?: 0,
                    username = registeredData.username,
                    email = registeredData.email,
                    phoneNumber = registeredData.phoneNumber,
                    accessToken = accessToken,
                    refreshToken = registeredData.refreshToken ?: "",
                    loginType = registeredData.loginType.toString()
                )
            )
            return registeredData
        } catch (_: Exception) {
            return RegisterUserResponse(detail = "An error occurred. Please try again.")
        }
    }

    suspend fun loginUser(emailOrPhone: String, password: String): RegisterUserResponse? {
        return try {
            val requestBody = if (emailOrPhone.contains("@")) {
                mapOf("email" to emailOrPhone, "password" to password)
            } else {
                mapOf("phone_number" to emailOrPhone, "password" to password)
            }

            val response = apiService.loginUser(requestBody)
            if (!response.isSuccessful) {
                val errorBody = response.errorBody()?.string()
                Timber.d("Login error: $errorBody")

                try {
                    // Only the first entry of non_field_errors is surfaced. If it is absent or the
                    // body cannot be parsed, the reply falls through to "Invalid credentials".
                    val errorMap = Gson().fromJson(errorBody, Map::class.java)
                    val nonFieldErrors = errorMap?.get("non_field_errors") as List<*>?
                    val nonFieldError = nonFieldErrors?.firstOrNull() as String?
                    if (nonFieldError != null) {
                        return RegisterUserResponse(detail = nonFieldError)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Error parsing error response")
                }

                return RegisterUserResponse(detail = "Invalid credentials")
            }

            val loginData = response.body() ?: return null
            // On a successful login, the previous user is always replaced by one built from the
            // reply before the reply is returned.
            deleteUser()
            insertUser(
                UserEntity(
                    userId = loginData.userId ?: 0,
                    username = loginData.username,
                    email = loginData.email,
                    phoneNumber = loginData.phoneNumber,
                    accessToken = loginData.accessToken.toString(),
                    refreshToken = loginData.refreshToken.toString(),
                    loginType = loginData.loginType.toString()
                )
            )
            loginData
        } catch (e: Exception) {
            Timber.e(e, "Exception during login")
            RegisterUserResponse(detail = "An error occurred. Please try again.")
        }
    }
}
