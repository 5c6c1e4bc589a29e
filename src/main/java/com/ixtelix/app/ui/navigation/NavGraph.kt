/*
 * Creates one NavController and a NavHost that starts at "splash_screen". Each route string maps
 * to one screen, and every screen gets that same controller, so screens move between each other by
 * these route names. The main screen is the only route handed the MainScreenViewModel passed into
 * NavGraph.
 */
package com.ixtelix.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ixtelix.app.ui.screens.ads.AdScreen
import com.ixtelix.app.ui.screens.main.MainScreen
import com.ixtelix.app.ui.screens.main.MainScreenViewModel
import com.ixtelix.app.ui.screens.profile.ProfileScreen
import com.ixtelix.app.ui.screens.setting.SettingScreen
import com.ixtelix.app.ui.screens.splash.SplashScreen
import com.ixtelix.app.ui.screens.tickets.CreateTicketScreen
import com.ixtelix.app.ui.screens.tickets.TicketDetailsScreen
import com.ixtelix.app.ui.screens.tickets.TicketListScreen

/** The app's screens and their routes; it starts on the splash screen. */
@Composable
fun NavGraph(mainScreenViewModel: MainScreenViewModel) {
    // rememberNavController keeps the same controller across recompositions.
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "splash_screen") {
        composable("splash_screen") { SplashScreen(controller = navController) }
        composable("main_screen") { MainScreen(navController = navController, model = mainScreenViewModel) }
        composable("profile") { ProfileScreen(navController = navController) }
        composable("subscription") { SubscriptionPlansDestination(navController).invoke(this, it) }
        composable("blacklist") { BlackListDestination(navController).invoke(this, it) }
        composable("ticket_list") { TicketListScreen(navController = navController) }
        composable("ticket_create") { CreateTicketScreen(navController = navController) }
        // The {id} segment arrives as a string and is parsed with toInt, so "ticket_details/42"
        // opens ticket 42. A missing argument throws at !!, and a non-numeric id throws
        // NumberFormatException.
        composable("ticket_details/{id}") { TicketDetailsScreen(navController, it.arguments?.getString("id")!!.toInt()) }
        composable("settings") { SettingScreen(navController = navController) }
        composable("info") { InfoDestination(navController).invoke(this, it) }
        composable("login") { LoginDestination(navController).invoke(this, it) }
        composable("signup") { SignUpDestination(navController).invoke(this, it) }
        composable("ads") { AdScreen(navController = navController) }
    }
}
