/*
 * Draws the filled Lock icon with content description "Password", tinted authIconTintDark when
 * isDark is true and authIconTintLight otherwise.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import com.ixtelix.app.ui.theme.authIconTintDark
import com.ixtelix.app.ui.theme.authIconTintLight

/** The password field's leading icon. */
@Composable
internal fun PasswordIcon(isDark: Boolean) {
    Icon(Icons.Default.Lock, "Password", tint = if (isDark) authIconTintDark else authIconTintLight)
}
