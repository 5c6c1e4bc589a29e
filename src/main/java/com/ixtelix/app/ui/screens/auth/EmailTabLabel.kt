/*
 * Shows R.string.email with the same text and colors as EmailLabel: authTextDark when isDark is
 * true, else authTextLight.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authTextDark
import com.ixtelix.app.ui.theme.authTextLight

/** The email tab's label. */
@Composable
internal fun EmailTabLabel(isDark: Boolean) {
    Text(
        text = stringResource(R.string.email),
        color = if (isDark) authTextDark else authTextLight
    )
}
