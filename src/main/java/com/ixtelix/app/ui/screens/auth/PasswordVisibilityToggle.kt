/*
 * Each tap inverts the caller's passwordVisible state, and the icon reads that same state back.
 * While it is true the icon is Visibility with "Hide password"; while it is false it is
 * VisibilityOff with "Show password".
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.ixtelix.app.ui.theme.authIconTintDark
import com.ixtelix.app.ui.theme.authIconTintLight

/** The password field's trailing button: shows or hides the password. */
@Composable
internal fun PasswordVisibilityToggle(passwordVisible: MutableState<Boolean>, isDark: Boolean) {
    IconButton(onClick = { passwordVisible.value = !passwordVisible.value }) {
        // Because this reads passwordVisible.value, the icon and its description recompose after
        // every tap.
        Icon(
            imageVector = if (passwordVisible.value) Icons.Default.Visibility else Icons.Default.VisibilityOff,
            contentDescription = if (passwordVisible.value) "Hide password" else "Show password",
            tint = if (isDark) authIconTintDark else authIconTintLight
        )
    }
}
