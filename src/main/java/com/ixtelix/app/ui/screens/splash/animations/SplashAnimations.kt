/*
 * Provides two one-shot entrance animations for text: each composable sets a remembered flag to
 * true in a LaunchedEffect on first composition, and animate*AsState then tweens from the flag's
 * false target to its true one.
 */
package com.ixtelix.app.ui.screens.splash.animations

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextStyle

/** Fades [text] in while its colour turns from [animColor] to [color]. */
@Composable
fun AnimatedTextWithFadeIn(
    text: String,
    style: TextStyle,
    color: Color,
    animColor: Color,
    modifier: Modifier = Modifier
) {
    var started by remember { mutableStateOf(false) }
    // The first frame draws with started false, so the text begins invisible. Because remember
    // keeps the flag true, recompositions do not replay the animation.
    LaunchedEffect(Unit) { started = true }
    val alpha by animateFloatAsState(if (started) 1f else 0f, tween(1200), label = "fade")
    // The colour tween lasts 2000 ms against 1200 ms for alpha, so the text is fully opaque while
    // its colour is still changing.
    val textColor by animateColorAsState(if (started) color else animColor, tween(2000), label = "color")
    Text(text = text, style = style, color = textColor, modifier = modifier.graphicsLayer { this.alpha = alpha })
}

/** Fades [text] in while it slides in from the left. */
@Composable
fun FadeInTextFromLeft(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
    color: Color
) {
    var started by remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { started = true }
    val progress by animateFloatAsState(if (started) 1f else 0f, tween(1000, delayMillis = 300), label = "slide")
    Text(
        text = text,
        style = style,
        color = color,
        modifier = modifier.graphicsLayer {
            alpha = progress
            // The offset runs from -200 px at progress 0 to 0 at 1; at 0.5 the text sits 100 px to
            // the left, after the 300 ms delay.
            translationX = (progress - 1f) * 200f
        }
    )
}
