/*
 * Shows R.string.phone_number, colored authTextDark when isDark is true and authTextLight
 * otherwise, matching EmailTabLabel.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authTextDark
import com.ixtelix.app.ui.theme.authTextLight

/** The phone tab's label. */
@Composable
internal fun PhoneTabLabel(isDark: Boolean) {
    Text(
        text = stringResource(R.string.phone_number),
        color = if (isDark) authTextDark else authTextLight
    )
}
