/*
 * Keeps every argument of one AdvancedWave call, with the three colors stored as Long bits, and
 * acts as a function of Composer and Int so the same call can be run again later. Each invoke
 * turns the stored Longs back into Colors and runs AdvancedWave inside a composable lambda with
 * the stored changed flags.
 */
package com.ixtelix.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.Modifier

// Restart callback that recomposes AdvancedWave with its captured arguments.
class AdvancedWaveRestart(
    val modifier: Modifier,
    val inputValue: Float?,
    val unit: String,
    val maxSharedValue: Float,
    val durationMillis: Int,
    val scrollStep: Float,
    val lineColor: Long,
    val shadowColor: Long,
    val shadowHeight: Float,
    val lineWidth: Float,
    val dotColor: Long,
    val dotRadius: Float,
    val showLabel: Boolean,
    val changed: Int,
    val changed1: Int,
    val defaultFlags: Int
) : (Composer, Int) -> Unit {
    /**
     * The Int passed in is ignored; the flags handed on come from the stored changed field.
     */
    override fun invoke(composer: Composer, ignored: Int) {
        // Color(ULong) reads the number as a packed Color value, so each stored Long must hold
        // such a value and not an ARGB int.
        val wave: @Composable () -> Unit = {
            AdvancedWave(modifier, inputValue, unit, maxSharedValue, durationMillis, scrollStep, Color(lineColor.toULong()), Color(shadowColor.toULong()), shadowHeight, lineWidth, Color(dotColor.toULong()), dotRadius, showLabel)
        }
        // The cast calls the composable lambda with an explicit Composer, and changed or 1 sets
        // the lowest flag bit.
        @Suppress("UNCHECKED_CAST")
        (wave as (Composer, Int) -> Unit)(composer, changed or 1)
    }
}
