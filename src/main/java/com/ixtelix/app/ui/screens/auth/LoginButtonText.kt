/*
 * Shows R.string.login at 16 sp, colored authTextDark when isDark is true and authTextLight
 * otherwise, the same colors as the auth labels.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authTextDark
import com.ixtelix.app.ui.theme.authTextLight

/** The text of the button to the login screen. */
@Composable
internal fun LoginButtonText(isDark: Boolean) {
    Text(
        text = stringResource(R.string.login),
        color = if (isDark) authTextDark else authTextLight,
        fontSize = 16.sp
    )
}
