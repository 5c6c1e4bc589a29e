/*
 * Draws a floating popup menu of seven icon-and-label entries, placed near a given pixel offset.
 * The theme mode from ThemeManager picks the background and item colors, and AUTO falls back to
 * the system dark setting. On first composition a one-shot effect flips a visibility flag, which
 * drives a short fade from 0.95 to full opacity. Each entry passes its localized label, not a
 * resource id, to onItemClick. highlightSupport can emphasize the tickets entry.
 */
package com.ixtelix.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.menuBackgroundDark
import com.ixtelix.app.ui.theme.menuBackgroundLight

@Suppress("DEPRECATION")
@Composable
fun MainScreenMenu(
    onDismiss: () -> Unit,
    offset: IntOffset,
    onItemClick: (String) -> Unit = {},
    themeManager: ThemeManager,
    highlightSupport: Boolean = false
) {
    // Starts false so the first frame renders at 0.95 alpha; the effect below sets it true once.
    var visible by remember { mutableStateOf(false) }
    
    // Needed to turn the incoming pixel offset into dp for the offset modifier.
    val density = LocalDensity.current
    
    // Get theme mode
    val themeMode by themeManager.themeMode.collectAsState()
    // Resolves the effective dark flag, and recomposes whenever the themeMode flow emits a new
    // mode.
    val isDark = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme() // Only use system when AUTO is selected
    }
    
    // The 50 is added in pixels before conversion, so with offset.x 100 at density 2 the menu sits
    // at 75dp, not 125dp.
    val minOffsetX = with(density) { (offset.x + 50).toDp() }
    val offsetY = with(density) { offset.y.toDp() }
    
    // Animates between 0.95 and 1 over 500 ms, so the menu is never fully transparent, even on its
    // first frame.
    val menuAlpha by animateFloatAsState(
        targetValue = if (visible) 1f else 0.95f,
        animationSpec = tween(500),
        label = "Fade Animation"
    )

    // Pairs of icon resource and label resource
    val menuItems = listOf(
        Pair(R.drawable.icons8_settings_96, R.string.menu_settings),
        Pair(R.drawable.icons8_person_96, R.string.menu_profile),
        Pair(R.drawable.icons8_support_96, R.string.menu_tickets),
        Pair(R.drawable.icons8_block_96, R.string.menu_blocked_apps),
        Pair(R.drawable.icons8_rate_96, R.string.menu_rate_us),
        Pair(R.drawable.icons8_share_96, R.string.menu_share_vpn),
        Pair(R.drawable.icons8_info_96, R.string.menu_logs_info)
    )
    
    // Resolved on every composition and index-aligned with menuItems, so the loop below reads each
    // label by the same index.
    val menuItemStrings = menuItems.map { stringResource(it.second) }

    // Keyed on Unit, so it runs only when the menu enters composition, never again on
    // recomposition.
    LaunchedEffect(Unit) {
        visible = true
    }

    // Use theme-aware colors
    val menuBackgroundColor = if (isDark) menuBackgroundDark else menuBackgroundLight

    Box(
        modifier = Modifier
            .fillMaxSize()
            .zIndex(1f) // Set a lower z-index for the background
    ) {
        // Modifier order matters here: the background is drawn before padding, so the 8dp padding
        // sits inside the rounded shape, and the width applies after that padding.
        Box(
            modifier = Modifier
                .offset(x = minOffsetX, y = offsetY)
                .alpha(menuAlpha)
                .background(
                    color = menuBackgroundColor,
                    shape = RoundedCornerShape(16.dp)
                )
                .padding(8.dp)
                .width(200.dp) // Ensure consistent width
                .zIndex(2f) // Set a higher z-index for the menu
        ) {
            Column(
                modifier = Modifier
                    .padding(16.dp)
                    .wrapContentSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // The label resource id is ignored here because the resolved string is taken from
                // menuItemStrings by index.
                menuItems.forEachIndexed { index, (iconRes, _) ->
                    val itemText = menuItemStrings[index]
                    // Only the tickets/support item is highlighted when requested
                    val isHighlighted = highlightSupport && (itemText == stringResource(R.string.menu_tickets) || itemText == stringResource(R.string.menu_support))
                    // Create reactive callback for each menu item
                    val itemClickCallback = remember(onItemClick, itemText) {
                        { onItemClick(itemText) }
                    }
                    // The callback is remembered per onItemClick and label, so a new lambda is
                    // built only when either changes. Callers receive the translated label and
                    // must match it against the same string resources.
                    MenuItem(
                        icon = iconRes,
                        text = itemText,
                        onClick = itemClickCallback,
                        isDark = isDark,
                        highlightSupport = isHighlighted
                    )
                }
            }
        }
    }
}
