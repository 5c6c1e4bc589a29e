package com.ixtelix.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier

// Restart callback that recomposes AdvancedWave with its captured arguments.
class AdvancedWaveRestart(
    val modifier: Modifier,
    val height: Float?,
    val label: String,
    val strokeWidth: Float,
    val count: Int,
    val speed: Float,
    val color1: Long,
    val color2: Long,
    val amplitude: Float,
    val frequency: Float,
    val background: Long,
    val phase: Float,
    val animated: Boolean,
    val changed: Int,
    val changed1: Int,
    val changed2: Int
) : (androidx.compose.runtime.Composer, Int) -> Unit {
    override fun invoke(p1: Composer, p2: Int) {
        val wave: @Composable () -> Unit = {
            AdvancedWave(modifier, height, label, strokeWidth, count, speed, Color(color1.toULong()), Color(color2.toULong()), amplitude, frequency, Color(background.toULong()), phase, animated)
        }
        @Suppress("UNCHECKED_CAST")
        (wave as (Composer, Int) -> Unit)(p1, changed or 1)
    }
}
