/*
 * Draws the home drawable as a Material3 Icon with the description "Home", tinted by the theme
 * flag fixed at construction. It is called with a Composer and a change mask. When the mask's low
 * two bits equal 2 and the composer is skipping, it skips to the group end and draws nothing.
 * Otherwise it draws, and wraps the work in trace events while a trace is running.
 */
package com.ixtelix.app.ui.screens.info

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.InfoTextDark
import com.ixtelix.app.ui.theme.InfoTextLight

internal class InfoHomeIcon(
    private val isDarkTheme: Boolean
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Example: changed = 2 with a skipping composer skips. changed = 0 or 1, or a composer
        // that is not skipping, draws the icon again.
        if ((changed and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(230441764, changed, -1, "com.ixtelix.app.ui.screens.info.InfoScreen.<anonymous>.<anonymous>.<anonymous> (InfoScreen.kt:108)")
            }
            // Home icon tinted for the current theme
            val icon: @Composable () -> Unit = {
                Icon(
                    painterResource(R.drawable.icons8_home),
                    "Home",
                    Modifier,
                    if (isDarkTheme) InfoTextDark else InfoTextLight
                )
            }
            @Suppress("UNCHECKED_CAST")
            (icon as (Composer, Int) -> Unit)(composer, changed)
            // The end event is emitted only under the same tracing check as the start, so starts
            // and ends stay paired.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
