// Part of the Robolectric host (see StartApp.kt): reads what the screen and its dialog windows show, as a
// user would see it, and taps in dialogs, which the compose test rule does not reach here.
package com.ixtelix.host

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.robolectric.shadows.ShadowDialog

object Screen {
    /** A node and all below it. */
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /** The texts and descriptions that a node shows. */
    fun texts(node: SemanticsNode): List<String> =
        node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
            node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }

    /** The semantics nodes of the dialogs that are showing. */
    fun dialogNodes(): List<SemanticsNode> {
        fun roots(view: View): List<ViewRootForTest> = when (view) {
            is ViewRootForTest -> listOf(view)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        return ShadowDialog.getShownDialogs().filter { it.isShowing }
            .flatMap { roots(it.window!!.decorView) }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    /** The texts that the showing dialogs show. */
    fun dialogTexts(): List<String> = dialogNodes().flatMap { texts(it) }

    /** Taps the dialog's button or item that shows [text]; false when no dialog shows it. */
    fun tapInDialog(text: String): Boolean {
        val node = dialogNodes().firstOrNull { text in texts(it) && SemanticsActions.OnClick in it.config } ?: return false
        node.config[SemanticsActions.OnClick].action!!.invoke()
        return true
    }
}
