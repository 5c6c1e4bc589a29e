/*
 * Supplies the cancel button's label as a composable function object taking a RowScope, so it fits
 * a row-scoped button content slot. The scope goes unused, and the text is drawn in the color
 * given at construction.
 */
package com.ixtelix.app.ui.screens.subscription

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.ixtelix.app.R

/** Cancel button label of PaymentMethodDialog, tinted with the accent color. */
internal class PaymentMethodCancelText(private val accentColor: Color) : @Composable (RowScope) -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        Text(stringResource(R.string.cancel), color = accentColor)
    }
}
