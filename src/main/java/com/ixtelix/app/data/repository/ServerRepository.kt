/*
 * Fetches the server list for the stored user, sending that user's access token as a Bearer
 * header, and copies each returned item field by field into a Server. Null is returned when no
 * user is stored, the response is unsuccessful, the body is absent, or the call throws.
 */
package com.ixtelix.app.data.repository

import com.ixtelix.app.data.api.ApiService
import com.ixtelix.app.data.models.Server
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber
import javax.inject.Inject

class ServerRepository @Inject constructor(
    private val apiService: ApiService,
    private val userRepository: UserRepository
) {
    suspend fun getServers(): List<Server>? {
        // Takes only the first value of the user Flow; if the Flow is empty or that value is null,
        // it returns null without calling the API.
        val user = userRepository.getUser().firstOrNull() ?: return null
        return try {
            val response = apiService.getServers("Bearer ${user.accessToken}")
            if (response.isSuccessful) {
                // A successful response without a body gives null here, not an empty list.
                response.body()?.map { server ->
                    // Map the server response to Server model
                    Server(
                        id = server.id,
                        name = server.name,
                        location = server.location,
                        locationCode = server.locationCode,
                        protocols = server.protocols,
                        isPremium = server.isPremium,
                        isActive = server.isActive,
                        config = server.config,
                        currentConnections = server.currentConnections,
                        maxConnections = server.maxConnections
                    )
                }
            } else null
        } catch (e: Exception) {
            Timber.e(e, "Failed to fetch servers")
            null
        }
    }
}
