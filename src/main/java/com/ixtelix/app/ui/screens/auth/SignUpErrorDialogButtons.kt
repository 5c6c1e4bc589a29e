/*
 * Builds the action row of a sign-up error dialog as a composable lambda: a left button opens a
 * three-entry dropdown, and a right button calls onDismiss. Whether the menu is open is held in
 * the caller-owned expanded state, read through errorDialogExpanded and written through
 * setErrorDialogExpanded, so the caller can also watch or reset it.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal fun SignUpErrorDialogButtons(
    onDismiss: () -> Unit,
    expanded: MutableState<Boolean>,
    onSendTicket: () -> Unit,
    onOpenTelegram: () -> Unit,
    onOpenWebsite: () -> Unit,
): @Composable () -> Unit = {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // Remembered without keys, so each recomposition reuses one lambda instance instead of
            // allocating a new one.
            val onShowMenuSignUp = remember { { setErrorDialogExpanded(expanded, true) } }
            Button(
                onClick = onShowMenuSignUp,
                colors = ButtonDefaults.buttonColors(containerColor = Color.White)
            ) {
                XIcon()
            }
            // A tap outside the menu or the back key closes it through onDismissRequest, which
            // sets the flag to false.
            DropdownMenu(
                expanded = errorDialogExpanded(expanded),
                onDismissRequest = remember { { setErrorDialogExpanded(expanded, false) } }
            ) {
                // Each entry first closes the menu and then runs its callback; remember is keyed
                // on that callback, so a new callback from the caller replaces the cached lambda.
                DropdownMenuItem(
                    text = { Text("Сообщите службе поддержки") },
                    onClick = remember(onSendTicket) { { setErrorDialogExpanded(expanded, false); onSendTicket() } }
                )
                DropdownMenuItem(
                    text = { Text("Наш Telegram") },
                    onClick = remember(onOpenTelegram) { { setErrorDialogExpanded(expanded, false); onOpenTelegram() } }
                )
                DropdownMenuItem(
                    text = { Text("Наш Сайт") },
                    onClick = remember(onOpenWebsite) { { setErrorDialogExpanded(expanded, false); onOpenWebsite() } }
                )
            }
        }
        // SpaceBetween places this dismiss button at the far end of the row, across from the
        // menu's anchor button.
        Button(
            onClick = onDismiss,
            colors = ButtonDefaults.buttonColors(containerColor = Color.White)
        ) {
            XIcon()
        }
    }
}
