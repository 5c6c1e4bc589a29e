package com.ixtelix.app.ui.screens.splash

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/* Holds the splash screen's close icon as a shared composable lambda instance. */
object SplashScreenComposables {
    /**
     * Composable lambdas run with the current Composer and an Int of change flags, so the instance
     * is exposed as that function type.
     */
    @Suppress("UNCHECKED_CAST")
    internal val closeIcon: (Composer, Int) -> Unit = composableLambdaInstance(
        879470677,
        false,
        SplashCloseIcon,
    ) as (Composer, Int) -> Unit
}
