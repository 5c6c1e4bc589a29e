package com.ixtelix.app.ui.screens.auth

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixtelix.app.ui.theme.authSuccessIconDark
import com.ixtelix.app.ui.theme.authSuccessIconLight

/** The success dialog's icon. */
@Composable
internal fun SignUpSuccessIcon(isDark: Boolean) {
    Icon(
        imageVector = Icons.Default.CheckCircle,
        contentDescription = "Success",
        modifier = Modifier.size(50.dp),
        tint = if (isDark) authSuccessIconDark else authSuccessIconLight
    )
}
