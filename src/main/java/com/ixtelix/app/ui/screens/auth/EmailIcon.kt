/*
 * Draws the filled Email icon with content description "Email", tinted authIconTintDark when
 * isDark is true and authIconTintLight otherwise.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.ixtelix.app.ui.theme.authIconTintDark
import com.ixtelix.app.ui.theme.authIconTintLight

/** The email field's leading icon. */
@Composable
internal fun EmailIcon(isDark: Boolean) {
    Icon(Icons.Default.Email, "Email", tint = if (isDark) authIconTintDark else authIconTintLight)
}
