/*
 * Makes LoginScreen usable as a navigation route body by implementing the composable function type
 * that Navigation Compose destinations take, holding the controller from construction.
 */
package com.ixtelix.app.ui.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.ixtelix.app.ui.screens.auth.LoginScreen

internal class LoginDestination(private val navController: NavHostController) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {

    @Composable
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry
    ) {
        // The animation scope and back stack entry pass through unused.
        LoginScreen(navController = navController)
    }
}
