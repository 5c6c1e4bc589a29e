/*
 * Draws one clickable menu row, an icon and then its label, coloured for dark or light theme, or
 * entirely in the highlight colour when highlightSupport is set.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtelix.app.ui.theme.menuIconDark
import com.ixtelix.app.ui.theme.menuIconLight
import com.ixtelix.app.ui.theme.menuTextDark
import com.ixtelix.app.ui.theme.menuTextLight

/** One row of the main screen's menu; the support row stands out while a ticket has a new answer. */
@Composable
fun MenuItem(
    icon: Int,
    text: String,
    onClick: () -> Unit,
    isDark: Boolean,
    highlightSupport: Boolean = false
) {
    // One colour serves the icon, the text and, at 20% alpha, the background, so a highlighted row
    // stays a single hue.
    val highlight = Color(0xFFFFA500)
    // Modifier order matters: clickable comes after background and before padding, so the click
    // area and ripple span the whole row, padding included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (highlightSupport) highlight.copy(alpha = 0.2f) else Color.Transparent, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp, horizontal = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // contentDescription can be null because clickable merges the row's children into one
        // accessibility node, and the Text beside the icon already names it.
        Icon(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = if (highlightSupport) highlight else if (isDark) menuIconDark else menuIconLight
        )
        Spacer(Modifier.width(12.dp))
        Text(text = text, fontSize = 15.sp, color = if (highlightSupport) highlight else if (isDark) menuTextDark else menuTextLight)
    }
}
