/*
 * Immutable data for one app in the block list: its name, display color and blocked flag.
 */
package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.ui.graphics.Color

data class AppItem(
    val name: String,
    val color: Color,
    val isBlocked: Boolean
)
