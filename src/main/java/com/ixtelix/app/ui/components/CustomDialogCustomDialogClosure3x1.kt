package com.ixtelix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class CustomDialogCustomDialogClosure3x1(
    private val confirmButtonText: String
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(outlinedButtonScope: RowScope) {
        Text(
            confirmButtonText,
            color = Color.White
        )
    }
}
