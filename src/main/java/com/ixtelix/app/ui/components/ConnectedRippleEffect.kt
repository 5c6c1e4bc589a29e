/*
 * Draws five filled circles that grow out from the centre of a 300 dp canvas, one after another,
 * fading as they expand. Each circle has its own Animatable, driven by its own LaunchedEffect
 * loop, and the Canvas reads those values every frame to set each circle's radius and
 * transparency.
 */
package com.ixtelix.app.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.ixtelix.app.ui.theme.green_light
import kotlinx.coroutines.delay

@Composable
fun ConnectedRippleEffect(
    modifier: Modifier = Modifier,
    color: Color = green_light
) {
    val rippleCount = 5
    // remember keeps the same five Animatables across recompositions, so the LaunchedEffect keys
    // stay the same and the running loops are not restarted.
    val ripples = remember { List(rippleCount) { Animatable(initialValue = 0f) } }

    ripples.forEachIndexed { index, animatable ->
        LaunchedEffect(animatable) {
            // Ripple i starts i seconds late. With a 5000 ms cycle, the five ripples end up one
            // second apart, so one ripple always begins each second.
            delay(index * 1000L)
            while (true) {
                animatable.animateTo(
                    targetValue = 250f,
                    animationSpec = tween(durationMillis = 5000, easing = LinearOutSlowInEasing)
                )
                // Jumping back to 0 makes the next cycle grow again from the centre instead of
                // shrinking back.
                animatable.snapTo(0f)
            }
        }
    }

    // The radius is in draw-scope pixels. At the largest value of 250, alpha is 0.3 − 250/900 ≈
    // 0.022, so the fill never goes below zero.
    Canvas(modifier = modifier.size(300.dp)) {
        ripples.forEach { animatable ->
            drawCircle(
                color = color.copy(alpha = 0.3f - (animatable.value / 900f)),
                radius = animatable.value,
                center = center
            )
        }
    }
}
