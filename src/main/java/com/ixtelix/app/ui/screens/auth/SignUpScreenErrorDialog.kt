package com.ixtelix.app.ui.screens.auth

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

/** The sign-up error dialog's parts that SignUpErrorDialogButtons uses: its buttons' X and its menu's state. */
@Composable
internal fun XIcon() {
    Icon(imageVector = Icons.Default.Close, contentDescription = "Close", tint = Color.Black)
}

internal fun errorDialogExpanded(expanded: MutableState<Boolean>): Boolean = expanded.value

internal fun setErrorDialogExpanded(expanded: MutableState<Boolean>, value: Boolean) {
    expanded.value = value
}
