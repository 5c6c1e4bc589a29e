package com.ixtelix.app.ui.screens.main

import androidx.navigation.NavController

/**
 * Captures the view model, navigation and every menu label once, so a click only has to supply the
 * clicked label to mainScreenAction.
 */
class MenuItemClickAction(
    val model: MainScreenViewModel,
    val name: String,
    val navController: NavController,
    val settings: String,
    val profile: String,
    val tickets: String,
    val blockedApps: String,
    val rateUs: String,
    val share: String,
    val logsInfo: String,
    val support: String
) : (String) -> Unit {
    override fun invoke(clicked: String) {
        mainScreenAction(model, name, navController, settings, profile, tickets, blockedApps, rateUs, share, logsInfo, support, clicked)
    }
}
