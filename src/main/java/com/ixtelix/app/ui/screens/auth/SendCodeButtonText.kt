/*
 * Shows R.string.send_code in bold at 16 sp and takes its color from the number and error states
 * passed in.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authTextDark
import com.ixtelix.app.ui.theme.authTextLight
import com.ixtelix.app.ui.theme.gray

/** The send-code button's text, greyed while the number is missing or refused. */
@Composable
internal fun SendCodeButtonText(isDark: Boolean, phoneNumber: State<String>, phoneError: State<Boolean>) {
    Text(
        text = stringResource(R.string.send_code),
        color = if (phoneNumber.value.isNotBlank() && !phoneError.value) {
            if (isDark) authTextDark else authTextLight
        } else {
            gray
        },
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp
    )
}
