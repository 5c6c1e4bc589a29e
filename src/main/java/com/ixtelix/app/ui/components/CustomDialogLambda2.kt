package com.ixtelix.app.ui.components

import androidx.compose.runtime.Composer

class CustomDialogLambda2(
    val title: String,
    val message: String,
    val confirmText: String,
    val iconRes: Int,
    val dismissText: String?,
    val extraText: String?,
    val textSize: Long,
    val content: Function2<Composer?, Int, Unit>?,
    val onConfirm: Function0<Unit>,
    val onDismiss: Function0<Unit>?,
    val flags1: Int,
    val flags2: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        customDialogLambda(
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
            flags1,
            flags2,
            composer,
            changed
        )
    }
}
