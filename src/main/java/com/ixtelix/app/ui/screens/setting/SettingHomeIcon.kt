/*
 * Composable lambda that draws the settings home icon, with its tint fixed by the theme flag given
 * at construction.
 */
package com.ixtelix.app.ui.screens.setting

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.settingsTextDark
import com.ixtelix.app.ui.theme.settingsTextLight

internal class SettingHomeIcon(private val isDarkTheme: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // A dark theme picks settingsTextDark and any other picks settingsTextLight; the string is
        // the icon's accessibility description.
        Icon(
            painterResource(R.drawable.icons8_home),
            "Home",
            tint = if (isDarkTheme) settingsTextDark else settingsTextLight,
        )
    }
}
