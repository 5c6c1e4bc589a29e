package com.ixtelix.app.manager

import com.ixtelix.app.data.models.SelectedServer
import com.ixtelix.app.data.models.Server
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

@Singleton
class ServerSelectionManager @Inject constructor() {

    /**
     * Returns a list of candidate servers based on the user's selection (Best, Country, or Specific Server).
     *
     * @param selected The user's current selection.
     * @param servers The complete list of servers.
     * @return A filtered list of `Server` objects that are candidates for a connection attempt.
     */
    fun getCandidateServers(selected: SelectedServer, servers: List<Server>): List<Server> {
        return when (selected) {
            is SelectedServer.ServerItem -> {
                Timber.d("Selected mode: Single Server. Returning server: ${selected.server.name}")
                // The chosen server is returned as-is, even when it is not in servers.
                listOf(selected.server)
            }
            is SelectedServer.CountryItem -> {
                val countryServers = servers.filter {
                    // Location must equal the country ignoring case only. With no match the list
                    // is empty, so a country selection can yield no candidates.
                    it.location.equals(selected.country, ignoreCase = true)
                }
                Timber.d("Selected mode: Country. Found ${countryServers.size} candidate servers for country: ${selected.country}")
                countryServers
            }
            is SelectedServer.BestServer -> {
                Timber.d("Selected mode: Best Server. Returning full server list with ${servers.size} servers.")
                // The full list is returned in its given order, with no filtering or ranking here.
                servers
            }
        }
    }
}
