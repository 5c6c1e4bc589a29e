package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ixtelix.app.R

/**
 * Static singletons for lambdas and function references.
 */
object BlackListScreenComposables {

    /**
     * The home button's icon.
     */
    internal val homeIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.icons8_home),
            contentDescription = "Home",
            tint = Color.White
        )
    }
}
