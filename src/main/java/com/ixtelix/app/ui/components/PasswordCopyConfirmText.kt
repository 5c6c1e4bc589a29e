/*
 * Supplies button content whose confirm label, read from string resources, turns from gray to
 * white once the shared copied flag is true.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.ixtelix.app.R

internal class PasswordCopyConfirmText(
    private val passwordCopied: MutableState<Boolean>
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(buttonScope: RowScope) {
        // Reading the state through the delegate subscribes this composable, so it recomposes
        // whenever the flag changes.
        val isCopied by passwordCopied

        Text(
            stringResource(R.string.confirm),
            color = if (isCopied) Color.White else Color.Gray
        )
    }
}
