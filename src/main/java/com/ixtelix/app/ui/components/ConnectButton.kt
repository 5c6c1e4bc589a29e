/*
 * Draws a circular, clickable connection button whose border, fill, pulse and logo opacity follow
 * the ConnectionState passed in. The caller owns the state and handles taps through onClick, so
 * the button only reads the state on each recomposition. The logo is drawn at half the button's
 * size, at opacity 0.7 when disconnected, 0.5 when connecting and 1 when connected. The status
 * texts are still laid out but drawn at zero alpha.
 */
package com.ixtelix.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixtelix.app.R
import com.ixtelix.app.ui.screens.main.ConnectionState
import com.ixtelix.app.ui.screens.main.ConnectionState.CONNECTED
import com.ixtelix.app.ui.screens.main.ConnectionState.CONNECTING
import com.ixtelix.app.ui.screens.main.ConnectionState.DISCONNECTED
import com.ixtelix.app.ui.theme.black
import com.ixtelix.app.ui.theme.connecting_circle_border
import com.ixtelix.app.ui.theme.gray
import com.ixtelix.app.ui.theme.green_light
import com.ixtelix.app.ui.theme.transparent
import com.ixtelix.app.ui.theme.white

@Composable
fun ConnectButton(
    connectionState: ConnectionState,
    onClick: () -> Unit,
    modifier: Modifier,
    lightText: Boolean,
) {
    val isConnecting = connectionState == CONNECTING
    // The source is remembered so it stays the same across recompositions, and with indication set
    // to null no ripple is drawn on press.
    val interactionSource = remember { MutableInteractionSource() }

    // Pulse animation for connecting state
    val pulseScale by animateFloatAsState(
        targetValue = if (isConnecting) 0.95f else 1f,
        animationSpec = if (isConnecting) {
            // While connecting, the scale eases toward 0.95 over one second and then back in
            // reverse, repeating until the state changes.
            infiniteRepeatable(
                animation = tween(1000, easing = FastOutSlowInEasing),
                repeatMode = RepeatMode.Reverse
            )
        } else {
            // Leaving the connecting state swaps in this 300 ms tween, which brings the scale back
            // to 1.
            tween(300)
        },
        label = "Pulse Effect"
    )

    // Border color based on state
    val borderColor = when (connectionState) {
        // Disconnected and connected share the same ring color, so only the connecting state
        // changes the border.
        DISCONNECTED -> green_light
        CONNECTING -> connecting_circle_border
        CONNECTED -> green_light
    }

    // Inner circle color based on state
    val innerCircleColor = when (connectionState) {
        // The circle is filled only when connected; the other states show just the ring.
        DISCONNECTED -> transparent
        CONNECTING -> transparent
        CONNECTED -> green_light
    }

    // Scale comes first in the chain so the ring and fill shrink with the pulse, and the border
    // sits outside the background so the ring is painted over the filled circle.
    Box(
        modifier = modifier
            .scale(pulseScale)
            .border(
                width = 4.dp,
                color = borderColor,
                shape = CircleShape
            )
            .background(
                color = innerCircleColor,
                shape = CircleShape
            )
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick() }
            ),
        contentAlignment = Alignment.Center
    ) {
        // Logo icon, dimmed depending on state
        Image(
            painter = painterResource(id = R.drawable.logo),
            contentDescription = "Logo",
            modifier = Modifier
                .fillMaxSize(fraction = 0.5f)
                .alpha(if (!isConnecting) if (connectionState == DISCONNECTED) 0.7f else 1f else 0.5f)
        )


        // Connection status text (kept fully transparent)
        Column (
            horizontalAlignment = Alignment.CenterHorizontally
        ){
            val buttonText = when (connectionState) {
                DISCONNECTED -> stringResource(R.string.connect_button_off)
                CONNECTING -> stringResource(R.string.connect_button_starting)
                CONNECTED -> stringResource(R.string.connect_button_on)
            }
            // Alpha 0 hides this text but it still takes layout space; connecting adds 20 dp of
            // top padding and uses 20 sp instead of 32 sp.
            Text(
                text = buttonText,
                modifier = if (isConnecting) Modifier.padding(top = 20.dp).alpha(.0f) else Modifier.alpha(.0f),
                color = if (lightText) white else black,
                fontSize = if (isConnecting) 20.sp else 32.sp
            )
            // Connecting yields an empty string, so this lower line has no text in that state.
            val buttonTextDown = when (connectionState) {
                DISCONNECTED -> stringResource(R.string.connect_button_disconnected)
                CONNECTING -> ""
                CONNECTED -> stringResource(R.string.connect_button_connected)

            }
            Text(
                text = buttonTextDown,
                modifier = Modifier.alpha(.0f),
                color = when (connectionState){
                    // Gray is used only when disconnected; the other states use white or black,
                    // depending on lightText.
                    DISCONNECTED -> gray
                    else -> if (lightText) white else black
                } ,
                fontSize = 16.sp
            )
        }

    }
}
