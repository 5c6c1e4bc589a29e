/*
 * Draws six outlined rings that expand from the centre of the available space, each starting a
 * little after the previous one and fading out as it grows. Each ring's radius comes from its own
 * Animatable, which repeats forever inside a LaunchedEffect. The Canvas turns the current value
 * into both the radius and the stroke's alpha. A preview renders it with the default colour and
 * stroke width.
 */
package com.ixtelix.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.tooling.preview.Preview
import com.ixtelix.app.ui.theme.connecting_circle_border
import kotlinx.coroutines.delay

/**
 * Ripple effect composable for the "connecting" state.
 * Creates multiple expanding circles with staggered start times.
 */
@Composable
fun ConnectingRippleEffect(
    modifier: Modifier = Modifier,
    color: Color = connecting_circle_border,
    strokeWidth: Float = 3f
) {
    val waveCount = 6
    // remember keeps these six Animatables for the life of the composable. They also serve as
    // stable LaunchedEffect keys, so recomposition does not restart the animations.
    val ripples = remember { List(waveCount) { Animatable(initialValue = 0f) } }

    ripples.forEachIndexed { index, animatable ->
        LaunchedEffect(animatable) {
            // The start delays are 0, 200, 400, 600, 800 and 1000 ms. After that, each ring
            // repeats on its own 5000 ms cycle at that fixed offset.
            delay(index * 200L)
            // With infiniteRepeatable, animateTo does not return. The effect runs until its
            // coroutine is cancelled when the composable leaves composition, and Restart jumps
            // each cycle back to 0.
            animatable.animateTo(
                targetValue = 450f,
                animationSpec = infiniteRepeatable(
                    animation = tween(durationMillis = 5000, easing = LinearOutSlowInEasing),
                    repeatMode = RepeatMode.Restart
                )
            )
        }
    }

    Canvas(modifier = modifier.fillMaxSize()) {
        ripples.forEach { animatable ->
            val value = animatable.value
            // Alpha reaches 0 at a radius of 240 (0.3 × 800), so rings from 240 to 450 are
            // invisible. For example, 450 gives 0.3 − 0.5625 = −0.26, which is clamped to 0.
            val alpha = (0.3f - (value / 800f)).coerceAtLeast(0f)
            drawCircle(
                color = color.copy(alpha = alpha),
                radius = value,
                center = center,
                style = Stroke(width = strokeWidth)
            )
        }
    }
}

/**
 * Renders the effect with its default colour and 3 px stroke.
 */
@Preview(showBackground = true)
@Composable
fun PreviewConnectingRippleEffect() {
    ConnectingRippleEffect()
}
