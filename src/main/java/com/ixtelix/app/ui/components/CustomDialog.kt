/*
 * CustomDialog merges its alias parameters into one confirm action and two labels, then builds a
 * Material3 AlertDialog. It drops the title when empty and stacks extra text and content under the
 * message. restartCustomDialog unpacks a packed text size, wraps a CustomDialog call that draws an
 * icon from a resource id, and calls that wrapper with the given composer. NoInternetDialog shows
 * a fixed offline notice that can't be dismissed. PasswordCopyDialog keeps a remembered copied
 * flag that enables its confirm button.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.WifiOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import com.ixtelix.app.R

/**
 * The app's dialog: a title, a message, an optional extra text, icon and content, a confirm button and a
 * dismiss button. The button labels come under the names that the screens use (confirmButtonText,
 * confirmText or positiveButtonText; dismissButtonText, dismissText or negativeButtonText); an empty label
 * hides its button, as does a missing action.
 */
@Composable
fun CustomDialog(
    title: String = "",
    message: String,
    extraText: String? = null,
    textAlign: TextAlign = TextAlign.Start,
    textSize: TextUnit = TextUnit.Unspecified,
    icon: (@Composable () -> Unit)? = null,
    content: (@Composable () -> Unit)? = null,
    confirmButtonText: String? = null,
    dismissButtonText: String? = null,
    confirmText: String? = null,
    dismissText: String? = null,
    positiveButtonText: String? = null,
    negativeButtonText: String? = null,
    onConfirm: (() -> Unit)? = null,
    positiveAction: (() -> Unit)? = null,
    onDismiss: () -> Unit = {}
) {
    // onConfirm wins over positiveAction. When both are null, no confirm button is drawn and a tap
    // outside closes the dialog.
    val confirmAction = onConfirm ?: positiveAction
    // The first non-null name wins; for example, confirmText "Retry" with the others null gives
    // "Retry". When all three are null the label is R.string.ok. An empty string is non-null, so
    // it stops the chain and hides the button.
    val confirmLabel = confirmButtonText ?: confirmText ?: positiveButtonText ?: stringResource(R.string.ok)
    // The empty default means there is no dismiss button unless one of the three names is given.
    val dismissLabel = dismissButtonText ?: dismissText ?: negativeButtonText ?: ""
    // dismissOnClickOutside is true only while there is no confirm action, so a dialog that asks
    // for confirmation closes only by back press or its dismiss button.
    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnClickOutside = confirmAction == null),
        icon = icon,
        title = if (title.isNotEmpty()) ({ Text(title, textAlign = textAlign) }) else null,
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(message, textAlign = textAlign, fontSize = textSize)
                // isNullOrEmpty smart-casts extraText to String for the Text below.
                if (!extraText.isNullOrEmpty()) {
                    Spacer(Modifier.height(8.dp))
                    Text(extraText, textAlign = textAlign, style = MaterialTheme.typography.bodySmall)
                }
                if (content != null) {
                    Spacer(Modifier.height(12.dp))
                    content()
                }
            }
        },
        confirmButton = {
            if (confirmAction != null && confirmLabel.isNotEmpty()) {
                Button(onClick = confirmAction) { ConfirmButtonText(confirmLabel).invoke(this) }
            }
        },
        dismissButton = if (dismissLabel.isNotEmpty()) ({
            // The dismiss button calls the same onDismiss as the dialog's own dismiss request.
            OutlinedButton(onClick = onDismiss) { DismissButtonText(dismissLabel).invoke(this) }
        }) else null
    )
}

/**
 * Restarts the dialog for its composer (CustomDialogRestart): the dialog with an icon resource, whose
 * message size and content come in their compiled form.
 */
internal fun restartCustomDialog(
    title: String,
    message: String,
    confirmText: String,
    iconRes: Int,
    dismissText: String?,
    extraText: String?,
    textSize: Long,
    content: ((Composer?, Int) -> Unit)?,
    onConfirm: () -> Unit,
    onDismiss: (() -> Unit)?,
    changedFlags: Int,
    defaultFlags: Int,
    composer: Composer,
    changed: Int
) {
    // The low 32 bits of textSize hold the float's raw bits.
    val size = Float.fromBits(textSize.toInt())
    // Bits 32 to 39 pick the unit: 0x1 gives sp, 0x2 gives em, and anything else gives
    // Unspecified. For example, 0x1_4180_0000 has low bits 0x41800000, which is 16.0f, and type 1,
    // so the result is 16.sp.
    val messageSize = when (textSize and 0xFF00000000) {
        0x100000000 -> size.sp
        0x200000000 -> size.em
        else -> TextUnit.Unspecified
    }
    @Suppress("UNCHECKED_CAST")
    val dialogContent = content as (@Composable () -> Unit)?
    val dialog: @Composable () -> Unit = {
        CustomDialog(
            title = title,
            message = message,
            extraText = extraText,
            textSize = messageSize,
            icon = { Icon(painterResource(iconRes), contentDescription = null, tint = Color.Unspecified) },
            content = dialogContent,
            confirmText = confirmText,
            dismissText = dismissText,
            onConfirm = onConfirm,
            onDismiss = onDismiss ?: {}
        )
    }
    // The wrapper runs with the caller's composer and with the two change masks merged by bitwise
    // or.
    @Suppress("UNCHECKED_CAST")
    (dialog as (Composer, Int) -> Unit)(composer, changed or changedFlags)
}

/** Tells that the device is offline while [showDialog] holds; it can't be dismissed. */
@Composable
fun NoInternetDialog(showDialog: Boolean) {
    // When showDialog is false nothing is composed, so the dialog disappears as soon as the
    // caller's flag turns false.
    if (!showDialog) return
    // Back press and outside taps are both off, onDismissRequest is empty and confirmButton draws
    // nothing, so only showDialog turning false removes the dialog.
    AlertDialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        icon = { Icon(Icons.Default.WifiOff, contentDescription = null, modifier = Modifier.size(48.dp)) },
        title = { Text(stringResource(R.string.no_internet_connection), textAlign = TextAlign.Center) },
        confirmButton = {}
    )
}

/**
 * Shows the password that a phone sign-up got, with the phone number. It is copied with its button
 * ([onCopy]); only then does the confirm button finish ([onDone]).
 */
@Composable
fun PasswordCopyDialog(
    title: String,
    phone: String,
    password: String,
    onCopy: (String) -> Unit,
    onDismiss: () -> Unit,
    onDone: () -> Unit
) {
    // remember keeps the flag across recompositions; it starts false each time the dialog enters
    // composition.
    val passwordCopied = remember { mutableStateOf(false) }
    // Reading the flag through the delegate makes the dialog recompose once the password is
    // copied.
    val isCopied by passwordCopied
    AlertDialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(dismissOnClickOutside = false),
        title = { Text(title, textAlign = TextAlign.Center) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(stringResource(R.string.make_sure_copy_password), textAlign = TextAlign.Center)
                Spacer(Modifier.height(8.dp))
                Text(phone, style = MaterialTheme.typography.bodyLarge)
                Text(password, style = MaterialTheme.typography.headlineSmall)
                Spacer(Modifier.height(12.dp))
                // onCopy runs before the flag is set. The flag never goes back to false, so the
                // confirm button, enabled by isCopied, stays on, and copying again just calls
                // onCopy again.
                OutlinedButton(onClick = {
                    onCopy(password)
                    passwordCopied.value = true
                }) {
                    Text(stringResource(if (isCopied) R.string.password_copied else R.string.copy))
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onDone,
                enabled = isCopied,
                colors = ButtonDefaults.buttonColors()
            ) { PasswordCopyConfirmText(passwordCopied).invoke(this) }
        }
    )
}
