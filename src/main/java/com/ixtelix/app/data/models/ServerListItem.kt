/*
 * Models the rows of a server list: either a country row that groups its servers, or a single
 * server row.
 */
package com.ixtelix.app.data.models

sealed class ServerListItem {
    data class CountryItemData(
        val countryName: String,
        val countryCode: String,
        val servers: List<Server>
    ) : ServerListItem()

    data class ServerItemData(
        val server: Server
    ) : ServerListItem()
}
