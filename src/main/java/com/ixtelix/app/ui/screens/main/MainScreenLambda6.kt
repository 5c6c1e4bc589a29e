package com.ixtelix.app.ui.screens.main

import androidx.navigation.NavController

class MainScreenLambda6(
    val model: MainScreenViewModel,
    val name: String,
    val navController: NavController,
    val first: String,
    val second: String,
    val third: String,
    val fourth: String,
    val fifth: String,
    val sixth: String,
    val seventh: String,
    val eighth: String
) : (String) -> Unit {
    override fun invoke(it: String) {
        mainScreenAction(model, name, navController, first, second, third, fourth, fifth, sixth, seventh, eighth, it)
    }
}
