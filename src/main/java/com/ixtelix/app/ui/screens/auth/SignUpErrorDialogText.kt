/*
 * Stacks a white Close icon over the message in a full-width column padded by 16 dp, with both
 * items centered horizontally and the group centered vertically.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The error dialog's text: an error mark over the message. */
@Composable
internal fun SignUpErrorDialogText(message: String) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon is drawn at 50 dp as the error mark, and "Error" is its content description for
        // accessibility services.
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Error",
            modifier = Modifier.size(50.dp),
            tint = Color.White
        )
        // Leaves a 10 dp gap between the mark and the message.
        Spacer(modifier = Modifier.height(10.dp))
        // The message is centered at 16 sp, so lines of a multi-line error sit under the icon.
        Text(text = message, color = Color.White, textAlign = TextAlign.Center, fontSize = 16.sp)
    }
}
