/*
 * Provides one shared composable lambda that draws the auto-mirrored back arrow without a content
 * description. It is built once under a fixed key and untracked; each call reads the changed bits
 * and the composer to decide whether to redraw or to skip its group.
 */
package com.weldara.countrypicker

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.runtime.internal.composableLambdaInstance

object CountrySelectionListIcons {

    // Back-arrow icon content shared by the country selection list.
    @Suppress("UNCHECKED_CAST")
    internal val backArrowIcon: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1499965253,
        tracked = false,
        block = { composer: Composer, changed: Int ->
            // Skip only when the parameters are unchanged and the composer allows skipping.
            if ((changed and 11) != 2 || !composer.skipping) {
                // Reached, for example, with changed 3, since 3 and 11 gives 3; changed 2 gives 2
                // and, while the composer is skipping, goes to the else branch instead.
                if (isTraceInProgress()) {
                    // Uses the same key as the lambda instance, paired with traceEventEnd below.
                    traceEventStart(
                        -1499965253,
                        changed,
                        -1,
                        "com.weldara.countrypicker.ComposableSingletons\$CountrySelectionListKt.lambda-1.<anonymous> (CountrySelectionList.kt:275)"
                    )
                }
                (@Composable {
                // A null contentDescription leaves the arrow unannounced to accessibility
                // services.
                Icon(
                    imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                    contentDescription = null
                ) } as (Composer, Int) -> Unit)(composer, 0)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Keeps the content already emitted without calling Icon again.
                composer.skipToGroupEnd()
            }
        }
    ) as (Composer, Int) -> Unit
}
