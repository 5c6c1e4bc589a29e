/*
 * Stateless composable lambda that draws a 50 dp red close icon; SplashScreenComposables wraps it
 * as a shared composable lambda.
 */
package com.ixtelix.app.ui.screens.splash

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object SplashCloseIcon : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A null content description leaves the icon unannounced by accessibility services.
        Icon(
            Icons.Default.Close,
            null,
            Modifier.size(50.dp),
            Color.Red,
        )
    }
}
