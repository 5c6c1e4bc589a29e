package com.ixtelix.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

// Restart callback that recomposes AdvancedWave with its captured arguments.
class AdvancedWaveLambda2(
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
        AdvancedWave(
        modifier, height, label, strokeWidth, count, speed, color1, color2, amplitude, frequency, background, phase, animated, p1, updateChangedFlags(changed or 1), updateChangedFlags(changed1), changed2)
    }
}
