/*
 * Draws the home drawable with content description "Home", tinted with the auth text colors:
 * authTextDark when isDark is true, else authTextLight.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authTextDark
import com.ixtelix.app.ui.theme.authTextLight

/** The home button's icon, back to the main screen. */
@Composable
internal fun SignUpHomeIcon(isDark: Boolean) {
    Icon(
        painter = painterResource(id = R.drawable.icons8_home),
        contentDescription = "Home",
        tint = if (isDark) authTextDark else authTextLight
    )
}
