/*
 * Shows R.string.sign_up in bold at 16 sp, colored authButtonTextDark when isDark is true and
 * authButtonTextLight otherwise. These are the button text colors, not the label ones.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authButtonTextDark
import com.ixtelix.app.ui.theme.authButtonTextLight

/** The sign-up button's text. */
@Composable
internal fun SignUpButtonText(isDark: Boolean) {
    Text(
        text = stringResource(R.string.sign_up),
        color = if (isDark) authButtonTextDark else authButtonTextLight,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp
    )
}
