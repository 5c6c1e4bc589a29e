/*
 * Draws one selectable country row with a flag, the capitalized name, a server count and a check
 * mark when selected. Selection and colors are worked out up front from the passed selected name
 * and the view model's theme flow. A tap only calls onSelect, so the caller must update
 * selectedCountry.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtelix.app.ui.screens.main.MainScreenViewModel
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.listItemCheckDark
import com.ixtelix.app.ui.theme.listItemCheckLight
import com.ixtelix.app.ui.theme.listItemSelectedBackgroundDark
import com.ixtelix.app.ui.theme.listItemSelectedBackgroundLight
import com.ixtelix.app.ui.theme.listItemSubtextDark
import com.ixtelix.app.ui.theme.listItemSubtextLight
import com.ixtelix.app.ui.theme.listItemTextDark
import com.ixtelix.app.ui.theme.listItemTextLight

@Composable
fun CountryItem(
    countryName: String,
    countryCode: String,
    serverCount: Int,
    selectedCountry: String,
    onSelect: () -> Unit,
    viewModel: MainScreenViewModel
) {
    // Selection compares display names, not codes, by exact case-sensitive match, so "germany"
    // against "Germany" is not selected.
    val isSelected = countryName == selectedCountry
    // collectAsState subscribes to the theme flow so the row recomposes when the theme changes;
    // DARK is dark, AUTO follows the system setting, and any other mode is light.
    val isDark = viewModel.themeManager.themeMode.collectAsState().value.let { it == ThemeMode.DARK || (it == ThemeMode.AUTO && isSystemInDarkTheme()) }
    // Background comes before clickable and padding in the chain, so the tinted rounded shape and
    // the tap area both cover the whole row, padding included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                if (isSelected) {
                    if (isDark) listItemSelectedBackgroundDark else listItemSelectedBackgroundLight
                } else {
                    // Unselected rows draw no background, so the 8dp rounded corners show only on
                    // the selected row.
                    Color.Transparent
                },
                RoundedCornerShape(8.dp)
            )
            .clickable { onSelect() }
            .padding(horizontal = 15.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Color.Unspecified keeps the flag drawable's own colors instead of the Icon's default
        // content-color tint.
        Icon(
            painter = painterResource(id = getCountryFlagDrawable(countryCode)),
            contentDescription = "$countryCode Flag",
            modifier = Modifier.size(24.dp),
            tint = Color.Unspecified
        )
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) gives the text column all width left after the flag and spacer, pushing the
        // check mark to the end; "united states" is shown as "United States", and only first
        // letters change.
        Column(modifier = Modifier.weight(1f)) {
            // Capitalize the first letter of every word in the country name
            Text(
                text = countryName.split(" ").joinToString(" ") { word ->
                    word.replaceFirstChar { it.uppercase() }
                },
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                color = if (isDark) listItemTextDark else listItemTextLight
            )
            // The label is always plural, so a count of 1 reads "1 Servers".
            Text(
                text = "$serverCount Servers",
                fontSize = 12.sp,
                color = if (isDark) listItemSubtextDark else listItemSubtextLight
            )
        }
        // Only the selected row adds the check icon; otherwise the weighted column fills that
        // space.
        if (isSelected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Selected",
                modifier = Modifier.size(18.dp),
                tint = if (isDark) listItemCheckDark else listItemCheckLight
            )
        }
    }
}
