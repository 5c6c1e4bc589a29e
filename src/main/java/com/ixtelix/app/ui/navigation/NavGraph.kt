package com.ixtelix.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.ixtelix.app.ui.screens.main.MainScreen
import com.ixtelix.app.ui.screens.main.MainScreenViewModel
import com.ixtelix.app.ui.screens.splash.SplashScreen

/** The app's screens and their routes; it starts on the splash screen. */
@Composable
fun NavGraph(mainScreenViewModel: MainScreenViewModel) {
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = "splash_screen") {
        composable("splash_screen") { SplashScreen(controller = navController) }
        composable("main_screen") { MainScreen(navController = navController, model = mainScreenViewModel) }
        composable("login") { NavGraphNavGraphClosure1x1x8(navController).invoke(this, it) }
        composable("signup") { NavGraphNavGraphClosure1x1x9(navController).invoke(this, it) }
    }
}
