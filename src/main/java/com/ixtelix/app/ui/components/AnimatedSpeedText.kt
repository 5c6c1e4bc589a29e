/*
 * Shows a value in large bold text with a smaller light suffix after it, both in the theme's
 * onPrimary color, on one full-width row aligned to the start.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Both strings are shown exactly as given; no number formatting happens here.
 */
@Composable
fun AnimatedSpeedCrossfade(value: String, suffix: String) {
    // Bottom alignment puts the 15 sp suffix on the lower edge of the 28 sp value instead of
    // centering it.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Bottom
    ) {
        // The 10 dp horizontal padding adds space before the value and between the value and the
        // suffix.
        Text(
            text = value,
            modifier = Modifier.padding(horizontal = 10.dp),
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            color = MaterialTheme.colorScheme.onPrimary
        )
        Text(
            text = suffix,
            fontSize = 15.sp,
            fontWeight = FontWeight.Light,
            color = MaterialTheme.colorScheme.onPrimary
        )
    }
}
