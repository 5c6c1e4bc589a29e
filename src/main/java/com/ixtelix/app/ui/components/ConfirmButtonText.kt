/*
 * Supplies a button's content as an object: a composable taking the button's RowScope that shows
 * the stored text in white and ignores the scope.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ConfirmButtonText(
    private val confirmButtonText: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        Text(
            confirmButtonText,
            color = Color.White
        )
    }
}
