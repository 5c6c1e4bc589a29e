/*
 * Draws the home drawable as an icon, as an object usable wherever a no-argument composable lambda
 * is expected, with its tint chosen from the theme flag given at construction.
 */
package com.ixtelix.app.ui.screens.profile

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.profileTextDark
import com.ixtelix.app.ui.theme.profileTextLight

/**
 * Home icon tinted for the current theme.
 */
internal class ProfileHomeIcon(
    private val isDarkTheme: Boolean
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The content description is a fixed English literal rather than a string resource, so
        // accessibility services announce it the same way in every locale.
        Icon(
            painter = painterResource(id = R.drawable.icons8_home),
            contentDescription = "Home",
            tint = if (isDarkTheme) profileTextDark else profileTextLight
        )
    }
}
