package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import com.ixtelix.app.R

/**
 * Static singletons for lambdas and function references.
 */
object ComposableSingletonsBlackListScreenKt {

    /**
     * Lambda-1 @ [BlackListScreen.kt:59]
     */
    internal val lambda1: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.icons8_home),
            contentDescription = "Home",
            tint = Color.White
        )
    }
}
