/*
 * Supplies an outlined button's content as a composable taking RowScope; it shows the stored text
 * in one fixed ARGB color and does not use the scope.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class DismissButtonText(
    private val dismissButtonText: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(outlinedButtonScope: RowScope) {
        Text(
            dismissButtonText,
            color = Color(0xFF2E265D)
        )
    }
}
