/*
 * Two stateless settings rows for a Compose screen, each taking its colors from a light or a dark
 * palette chosen by the isDarkTheme flag passed in. SettingItem shows a label above a
 * right-aligned outlined button that displays the current value and an arrow that turns when the
 * caller changes isExpanded. ProtocolOption is a radio row in which both the whole row and the
 * radio call onSelect. Neither keeps state of its own, so what is drawn depends wholly on the
 * parameters of each recomposition, and acting on a tap is left to the caller's callback.
 */
package com.ixtelix.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixtelix.app.ui.theme.settingsDropdownBackgroundDark
import com.ixtelix.app.ui.theme.settingsDropdownBackgroundLight
import com.ixtelix.app.ui.theme.settingsDropdownSelectedTextDark
import com.ixtelix.app.ui.theme.settingsDropdownSelectedTextLight
import com.ixtelix.app.ui.theme.settingsDropdownTextDark
import com.ixtelix.app.ui.theme.settingsDropdownTextLight
import com.ixtelix.app.ui.theme.settingsRadioSelectedDark
import com.ixtelix.app.ui.theme.settingsRadioSelectedLight
import com.ixtelix.app.ui.theme.settingsRadioUnselectedDark
import com.ixtelix.app.ui.theme.settingsRadioUnselectedLight
import com.ixtelix.app.ui.theme.settingsSecondaryTextDark
import com.ixtelix.app.ui.theme.settingsSecondaryTextLight
import com.ixtelix.app.ui.theme.settingsTextDark
import com.ixtelix.app.ui.theme.settingsTextLight

/**
 * No menu is drawn here and isExpanded only drives the arrow, so the caller must flip it in
 * onClick and show its own menu beside this row.
 */
@Composable
fun SettingItem(label: String, value: String, isExpanded: Boolean, onClick: () -> Unit, isDarkTheme: Boolean) {
    // Eases between 0 and 180 degrees over several frames whenever isExpanded changes, so the
    // arrow points down when collapsed and up when expanded instead of flipping at once; the label
    // only names the animation for tooling.
    val rotationAngle by animateFloatAsState(
        targetValue = if (isExpanded) 180f else 0f,
        label = "Dropdown Rotation"
    )

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 2.dp)
    ) {
        // The label is clickable as well, giving a second tap target that calls the same onClick
        // as the button below it.
        Text(
            text = label,
            modifier = Modifier.clickable { onClick() },
            color = if (isDarkTheme) settingsTextDark else settingsTextLight,
            fontSize = 16.sp
        )
        
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End
        ) {
            OutlinedButton(
                onClick = onClick,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.outlinedButtonColors(
                    containerColor = if (isDarkTheme) settingsDropdownBackgroundDark else settingsDropdownBackgroundLight,
                    contentColor = if (isDarkTheme) settingsDropdownTextDark else settingsDropdownTextLight
                ),
                border = ButtonDefaults.outlinedButtonBorder.copy(
                    brush = Brush.linearGradient(
                        colors = listOf(
                            if (isDarkTheme) settingsDropdownSelectedTextDark else settingsDropdownSelectedTextLight,
                            if (isDarkTheme) settingsDropdownSelectedTextDark.copy(alpha = 0.7f) else settingsDropdownSelectedTextLight.copy(alpha = 0.7f)
                        )
                    )
                )
            ) {
                // The value uses the selected-text color, while the arrow beside it is tinted with
                // the plain dropdown text color.
                Text(
                    text = value,
                    color = if (isDarkTheme) settingsDropdownSelectedTextDark else settingsDropdownSelectedTextLight,
                    fontSize = 14.sp
                )
                Icon(
                    imageVector = Icons.Filled.ArrowDropDown,
                    contentDescription = "Dropdown",
                    modifier = Modifier.rotate(rotationAngle),
                    tint = if (isDarkTheme) settingsDropdownTextDark else settingsDropdownTextLight
                )
            }
        }
    }
    
}

/** One protocol to choose: a radio button with the protocol's name and what it is good for. */
@Composable
fun ProtocolOption(title: String, description: String, isSelected: Boolean, onSelect: () -> Unit, isDarkTheme: Boolean) {
    // Because clickable comes before padding, the 4dp vertical padding lies inside the tappable
    // area, so taps just above or below the text still select.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onSelect() }
            .padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Whether this radio shows as selected comes only from isSelected, so keeping just one
        // option selected in a group is up to the caller.
        RadioButton(
            selected = isSelected,
            onClick = onSelect,
            colors = RadioButtonDefaults.colors(
                selectedColor = if (isDarkTheme) settingsRadioSelectedDark else settingsRadioSelectedLight,
                unselectedColor = if (isDarkTheme) settingsRadioUnselectedDark else settingsRadioUnselectedLight
            )
        )
        Column {
            Text(
                text = title,
                color = if (isDarkTheme) settingsTextDark else settingsTextLight,
                fontSize = 16.sp
            )
            // The description is smaller and uses the secondary text color, so it reads as a note
            // under the title.
            Text(
                text = description,
                color = if (isDarkTheme) settingsSecondaryTextDark else settingsSecondaryTextLight,
                fontSize = 12.sp
            )
        }
    }
}
