/*
 * Holds every argument of a custom dialog call and, when invoked with a Composer and a changed
 * value, hands all of them to restartCustomDialog.
 */
package com.ixtelix.app.ui.components

import androidx.compose.runtime.Composer

class CustomDialogRestart(
    val title: String,
    val message: String,
    val confirmText: String,
    val iconRes: Int,
    val dismissText: String?,
    val extraText: String?,
    val textSize: Long,
    val content: ((Composer?, Int) -> Unit)?,
    val onConfirm: () -> Unit,
    val onDismiss: (() -> Unit)?,
    val changedFlags: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * Stored values go in declaration order, with the caller's composer and changed value last, so
     * each invocation repeats the same captured arguments.
     */
    override fun invoke(composer: Composer, changed: Int) {
        restartCustomDialog(
            title,
            message,
            confirmText,
            iconRes,
            dismissText,
            extraText,
            textSize,
            content,
            onConfirm,
            onDismiss,
            changedFlags,
            defaultFlags,
            composer,
            changed
        )
    }
}
