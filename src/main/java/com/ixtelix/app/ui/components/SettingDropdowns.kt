/*
 * Shows an animated, theme-aware list of string options that fades in and expands downward when
 * opened, then fades out and shrinks when closed. The caller owns both the open flag and the
 * current selection. The composable only reports a click through the callback and never changes
 * either value itself. Each row's background and text colour are chosen from the theme colours by
 * two things: whether the row equals the selected item, and the dark-theme flag.
 */
package com.ixtelix.app.ui.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtelix.app.ui.theme.settingsDropdownBackgroundDark
import com.ixtelix.app.ui.theme.settingsDropdownBackgroundLight
import com.ixtelix.app.ui.theme.settingsDropdownBorderDark
import com.ixtelix.app.ui.theme.settingsDropdownBorderLight
import com.ixtelix.app.ui.theme.settingsDropdownSelectedDark
import com.ixtelix.app.ui.theme.settingsDropdownSelectedLight
import com.ixtelix.app.ui.theme.settingsDropdownSelectedTextDark
import com.ixtelix.app.ui.theme.settingsDropdownSelectedTextLight
import com.ixtelix.app.ui.theme.settingsDropdownTextDark
import com.ixtelix.app.ui.theme.settingsDropdownTextLight

/**
 * Rows match the selection by string equality, so every duplicate equal to selectedItem is
 * highlighted. A selectedItem absent from items highlights no row, and an empty list draws an
 * empty bordered box.
 */
@Composable
fun AnimatedDropdownMenu(
    expanded: Boolean,
    items: List<String>,
    selectedItem: String,
    onItemSelected: (String) -> Unit,
    isDarkTheme: Boolean
) {
    // When expanded turns false, the exit animation plays and then the rows leave composition, so
    // they stop taking clicks.
    AnimatedVisibility(
        visible = expanded,
        enter = fadeIn() + expandVertically(expandFrom = Alignment.Top),
        exit = fadeOut() + shrinkVertically()
    ) {
        // Clip and border use the same 8 dp rounded shape, so row backgrounds stay inside the
        // outline.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(8.dp))
                .background(if (isDarkTheme) settingsDropdownBackgroundDark else settingsDropdownBackgroundLight)
                .border(1.dp, if (isDarkTheme) settingsDropdownBorderDark else settingsDropdownBorderLight, RoundedCornerShape(8.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Clickable comes before padding, so taps anywhere in a row's 12 dp padding also
            // select it.
            items.forEach { option ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            if (option == selectedItem)
                                if (isDarkTheme) settingsDropdownSelectedDark else settingsDropdownSelectedLight
                            else
                                if (isDarkTheme) settingsDropdownBackgroundDark else settingsDropdownBackgroundLight
                        )
                        .clickable { onItemSelected(option) }
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The text colour uses the same selected and theme test as the row background.
                    Text(
                        text = option,
                        color = if (option == selectedItem)
                            if (isDarkTheme) settingsDropdownSelectedTextDark else settingsDropdownSelectedTextLight
                        else
                            if (isDarkTheme) settingsDropdownTextDark else settingsDropdownTextLight,
                        fontSize = 16.sp
                    )
                }
            }
        }
    }
}
