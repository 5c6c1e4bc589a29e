/*
 * Shows an indeterminate CircularProgressIndicator in the button background color:
 * authButtonBackgroundDark when isDark is true, else authButtonBackgroundLight.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import com.ixtelix.app.ui.theme.authButtonBackgroundDark
import com.ixtelix.app.ui.theme.authButtonBackgroundLight

/** The progress dialog's icon. */
@Composable
internal fun SignUpProgressIcon(isDark: Boolean) {
    CircularProgressIndicator(color = if (isDark) authButtonBackgroundDark else authButtonBackgroundLight)
}
