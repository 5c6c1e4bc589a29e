/*
 * Wraps app content in a Material 3 theme whose colors follow the mode published by ThemeManager.
 * AppTheme collects that mode as state, so a change to the stored setting recomposes the tree with
 * the other color scheme. AUTO defers to the system dark setting. Shapes and typography stay
 * fixed, and all content is forced into a left-to-right layout.
 */
package com.ixtelix.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

private val DarkColorScheme = darkColorScheme(
    primary = darkPrimary,
    onPrimary = white,
    primaryContainer = blue_dark,
    onPrimaryContainer = green_light,
    secondary = darkSecondary,
    background = darkBackground,
    onBackground = darkText,
    surface = chargeButtonBlue,
    inverseSurface = selectedServerDark
)

private val LightColorScheme = lightColorScheme(
    primary = lightPrimary,
    onPrimary = black,
    primaryContainer = green_dark,
    onPrimaryContainer = black,
    secondary = lightSecondary,
    background = lightBackground,
    onBackground = lightText,
    surface = chargeButtonBlueLight,
    inverseSurface = selectedServerLight
)

@Composable
fun AppTheme(
    themeManager: ThemeManager,
    content: @Composable () -> Unit
) {
    // Until the flow loads the stored setting, its initial DARK value applies, so the first frames
    // can be dark even when Light is saved.
    val themeMode by themeManager.themeMode.collectAsState()
    
    val colorScheme = when (themeMode) {
        ThemeMode.LIGHT -> LightColorScheme
        ThemeMode.DARK -> DarkColorScheme
        // The system setting is read during composition, so in AUTO a system dark-mode change
        // switches the scheme.
        ThemeMode.AUTO -> {
            if (isSystemInDarkTheme()) DarkColorScheme else LightColorScheme
        }
    }

    MaterialTheme(
        colorScheme = colorScheme,
        shapes = AppShapes,
        typography = AppTypography,
        content = {
            CompositionLocalProvider(
                LocalLayoutDirection provides LayoutDirection.Ltr,
                content = content
            )
        }
    )
}
