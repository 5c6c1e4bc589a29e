/*
 * Renders one lazy-list row: the string at the given index in items, shown as 10sp text with 4dp
 * padding and tinted by the theme flag. invoke first builds a dirty mask from changed. Where
 * changed leaves the scope or index bits unset, it asks the composer whether they changed. It then
 * either draws inside a replace group or skips to the group end. Because items is fixed at
 * construction, each index passed in must lie within it.
 */
package com.ixtelix.app.ui.screens.info

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixtelix.app.ui.theme.InfoTextDark
import com.ixtelix.app.ui.theme.InfoTextLight

class InfoLogRow(private val items: List<String>, private val isDarkTheme: Boolean) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        var dirty: Int
        if ((changed and 6) == 0) {
            // The low bits record scope: 4 when the composer reports it changed, 2 when it reports
            // it unchanged. If changed already sets these bits, they are kept as given.
            dirty = changed or (if (composer.changed(scope)) 4 else 2)
        } else {
            dirty = changed
        }
        if ((changed and 48) == 0) {
            // Index is recorded the same way: 32 for changed, 16 for unchanged.
            dirty = dirty or (if (composer.changed(index)) 32 else 16)
        }
        // 147 = 128+16+2+1, so skipping needs bits 128, 16 and 2 set and bit 1 clear. Example:
        // dirty = 2|16 = 18 draws, while changed = 128 gives dirty = 146, which skips on a
        // skipping composer.
        if ((dirty and 147) != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // items.get throws IndexOutOfBoundsException when index is outside the list.
            val item = items.get(index)
            // This must stay paired with the endReplaceGroup below, so the row's text sits in its
            // own group.
            composer.startReplaceGroup(-461437973)
            val text: @Composable () -> Unit = {
                Text(
                    item,
                    Modifier.padding(4.dp),
                    if (isDarkTheme) InfoTextDark else InfoTextLight,
                    10.sp
                )
            }
            @Suppress("UNCHECKED_CAST")
            (text as (Composer, Int) -> Unit)(composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
