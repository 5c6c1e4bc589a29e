package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authTextDark
import com.ixtelix.app.ui.theme.authTextLight

/** The verify button's text. */
@Composable
internal fun VerifyButtonText(isDark: Boolean) {
    Text(
        text = stringResource(R.string.verify_otp),
        color = if (isDark) authTextDark else authTextLight,
        fontWeight = FontWeight.Bold,
        fontSize = 16.sp
    )
}
