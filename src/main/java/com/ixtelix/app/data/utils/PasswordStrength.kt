/*
 * Holds the label, progress and colour shown for a password's strength.
 */
package com.ixtelix.app.data.utils

import androidx.compose.ui.graphics.Color

data class PasswordStrength(
    val label: String,
    val progress: Float,
    val color: Color
)
