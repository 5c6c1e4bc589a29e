package com.ixtelix.app.data.models

// What the user chose to connect to: the best server, one server, or any server of one country
sealed class SelectedServer {
    object BestServer : SelectedServer()
    data class ServerItem(val server: Server) : SelectedServer()
    data class CountryItem(val country: String, val countryCode: String) : SelectedServer()
}
