/*
 * Draws the back arrow as a parameterless composable function object, with the tint chosen once
 * from the theme flag given at construction.
 */
package com.ixtelix.app.ui.screens.subscription

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixtelix.app.R

import com.ixtelix.app.ui.theme.settingsTextDark
import com.ixtelix.app.ui.theme.settingsTextLight

/** Back navigation icon shown in SubscriptionPlansScreen. */
internal class SubscriptionPlansBackIcon(private val isDarkTheme: Boolean) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The localized content description lets accessibility services announce the icon. Dark
        // theme uses settingsTextDark, otherwise settingsTextLight.
        Icon(Icons.Default.ArrowBack, contentDescription = stringResource(R.string.back), tint = if (isDarkTheme) settingsTextDark else settingsTextLight)
    }
}
