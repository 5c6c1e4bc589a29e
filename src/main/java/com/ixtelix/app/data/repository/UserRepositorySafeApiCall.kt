/*
 * Runs an API call and, on a 401, refreshes the token and retries once; it returns null if the
 * refresh fails or any exception is thrown.
 */
package com.ixtelix.app.data.repository

import retrofit2.Response
import timber.log.Timber

suspend fun UserRepository.safeApiCallCore(apiCall: suspend () -> Response<*>): Response<*>? {
    return try {
        var response = apiCall()

        // on 401, refresh the token and retry once
        if (response.code() == 401) {
            Timber.d("🔴401 Refreshing Token...")
            val refreshed = refreshToken()
            if (refreshed) {
                // The retry only carries the new token if apiCall reads it afresh on each call; a
                // second 401 is returned as is.
                response = apiCall() // retry with the new token
            } else {
               Timber.e("❌ Unable To refresh Token. logging out!")
                return null
            }
        }

        response
    } catch (e: Exception) {
        Timber.e(e, "🚨 failed at API call")
        null
    }
}
