/*
 * Renders the bold 16sp buy-now label as an object that can be passed wherever a composable lambda
 * taking a RowScope is expected, with its text colour picked from a theme flag.
 */
package com.ixtelix.app.ui.screens.profile

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.profileButtonTextDark
import com.ixtelix.app.ui.theme.profileButtonTextLight

/**
 * "Buy now" button label coloured for the current theme.
 */
internal class ProfileBuyNowText(
    private val isDarkTheme: Boolean
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(
        button: RowScope
    ) {
        // The dark flag is fixed when the object is built, so a theme change only shows up in a
        // newly built instance.
        Text(
            text = stringResource(R.string.buy_now),
            color = if (isDarkTheme) profileButtonTextDark else profileButtonTextLight,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
