package com.ixtelix.app.ui.components

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.random.Random
import kotlinx.coroutines.delay

/**
 * Draws a scrolling spline with a gradient shadow under it. A dot at the right edge rises with
 * inputValue scaled against maxSharedValue.
 */
@Composable
fun AdvancedWave(
    modifier: Modifier = Modifier,
    inputValue: Float? = null, // Input value to control the dot position
    unit: String = "B/s", // Unit for the input value (e.g., "KB/s", "MB/s")
    maxSharedValue: Float, // Shared maximum value for the shadow height
    durationMillis: Int = 1000, // Animation duration in milliseconds
    scrollStep: Float = 2f, // How fast the wave scrolls from right to left
    lineColor: Color = Color(0xFF00FF99), // Spline curve line color
    shadowColor: Color = Color(0xFF00FF99).copy(alpha = 0.5f), // Shadow fill color
    shadowHeight: Float = 400f, // Maximum height of the shadow above the midline
    lineWidth: Float = 3f, // Line width for the spline curve
    dotColor: Color = Color.Red, // Color of the static dot
    dotRadius: Float = 5f, // Radius of the static dot
    showLabel: Boolean = false // Whether to show the current value label next to the dot
) {
    var targetY by remember { mutableStateOf(0f) }
    val animatedY by animateFloatAsState(
        targetValue = targetY,
        animationSpec = tween(durationMillis = durationMillis, easing = FastOutSlowInEasing)
    )

    val points = remember { mutableStateListOf<Offset>() }
    var lastY by remember { mutableStateOf(0f) }

    // Update targetY based on inputValue and unit
    LaunchedEffect(inputValue, unit, maxSharedValue) {
        // A zero maxSharedValue would divide by zero below, so it is treated like a missing value.
        if (inputValue != null && maxSharedValue > 0f) {
            val unitMultiplier = getUnitMultiplier(unit) // Get multiplier based on the unit
            val actualValue = inputValue * unitMultiplier // Scale input value by the unit
            val cappedValue = actualValue.coerceAtMost(maxSharedValue) // Cap to shared max value
            // Example: inputValue 2, unit "KB/s", maxSharedValue 4096 gives 2048 / 4096 * 400 =
            // 200 px above the midline.
            targetY = (cappedValue / maxSharedValue) * shadowHeight // Scale to shadow height
        } else {
            targetY = 0f // Default to center if no input value
        }
    }

    Column(modifier = modifier.padding(16.dp)) {
        Canvas(modifier = Modifier
            .fillMaxWidth()
            .height(300.dp)) {
            val centerY = size.height / 2
            val leftX = -20f
            val rightX = size.width - 20f
            val pointCount = 50
            val stepX = (rightX - leftX) / (pointCount - 1)

            // Canvas y grows downward, so subtracting raises the point above the midline as the
            // value grows.
            val interpolatedY = centerY - animatedY

            // Initialize points if empty
            if (points.isEmpty()) {
                for (i in 0 until pointCount) {
                    points.add(Offset(leftX + i * stepX, centerY))
                }
                lastY = centerY
            } else {
                // Scroll points to the left
                for (i in points.indices) {
                    // Scrolling moves scrollStep pixels per draw pass, not per unit of time, so
                    // the wave's speed follows how often the Canvas redraws.
                    points[i] = Offset(points[i].x - scrollStep, points[i].y)
                }
                // Add a new point at the right edge
                if (points[0].x < leftX - stepX) {
                    points.removeAt(0)
                    lastY = points.last().y
                    // The new right-edge point starts 30% of the way from the previous last point
                    // toward the target, which keeps the curve from stepping.
                    val smoothY = lerp(lastY, interpolatedY, 0.3f)
                    points.add(Offset(rightX, smoothY))
                }
            }

            // Update the last point to match the animated target
            val lastIndex = points.size - 1
            // The right-hand point moves 30% of the way toward the dot on each draw, so the line
            // trails behind the dot instead of jumping to it.
            val smoothedY = lerp(points[lastIndex].y, interpolatedY, 0.3f)
            points[lastIndex] = Offset(rightX, smoothedY)

            // Draw the spline curve and shadow
            if (points.size >= 2) {
                drawSplinePath(points, lineColor, shadowColor, shadowHeight, lineWidth)
            }

            // Draw the static dot at the far right
            drawCircle(
                color = dotColor,
                radius = dotRadius,
                center = Offset(rightX, interpolatedY)
            )

            // Optionally show the current input value as a label next to the dot
            if (showLabel) {
                drawCurrentValueLabel(rightX, interpolatedY, inputValue ?: 0f, dotRadius)
            }
        }
    }
}
/**
 * Matching ignores case with a fixed locale, so "kb/s" and "KB/s" both map to 1024. The
 * multipliers use powers of 1024. Any unknown unit counts as bytes.
 */
fun getUnitMultiplier(unit: String): Float {
    return when (unit.uppercase(Locale.ROOT)) {
        "B/S" -> 1f
        "KB/S" -> 1024f
        "MB/S" -> 1024f * 1024f
        "GB/S" -> 1024f * 1024f * 1024f
        else -> 1f // Default to bytes if unit is unknown
    }
}
private fun lerp(start: Float, end: Float, fraction: Float): Float {
    // The fraction is clamped, so the result always lies between start and end.
    return start + (end - start) * fraction.coerceIn(0f, 1f)
}

private fun DrawScope.drawSplinePath(
    points: List<Offset>,
    lineColor: Color,
    shadowColor: Color,
    shadowHeight: Float,
    lineWidth: Float
) {
    val splinePath = Path().apply {
        if (points.isNotEmpty()) {
            moveTo(points[0].x, points[0].y)
            if (points.size == 2) {
                lineTo(points[1].x, points[1].y)
            } else {
                for (i in 1 until points.size) {
                    val p0 = points[i - 1]
                    val p1 = points[i]
                    // At the first segment there is no earlier neighbour, so p0 stands in for it
                    // and the start tangent is shortened.
                    val p2 = points.getOrNull(i - 2) ?: p0
                    // At the last segment p1 stands in for the missing next neighbour.
                    val p3 = points.getOrNull(i + 1) ?: p1

                    val tension = 0.2f
                    // Control points follow neighbouring points scaled by tension 0.2. Larger
                    // values make the curve swing further past the points.
                    val control1 = Offset(
                        x = p0.x + (p1.x - p2.x) * tension,
                        y = p0.y + (p1.y - p2.y) * tension
                    )
                    val control2 = Offset(
                        x = p1.x - (p3.x - p0.x) * tension,
                        y = p1.y - (p3.y - p0.y) * tension
                    )

                    cubicTo(
                        control1.x, control1.y,
                        control2.x, control2.y,
                        p1.x, p1.y
                    )
                }
            }
        }
    }
    drawPath(
        path = splinePath,
        color = lineColor,
        style = Stroke(width = lineWidth)
    )

    val shadowPath = Path().apply {
        if (points.isNotEmpty()) {
            moveTo(points.first().x, points.first().y)
            if (points.size == 2) {
                lineTo(points[1].x, points[1].y)
            } else {
                for (i in 1 until points.size) {
                    val p0 = points[i - 1]
                    val p1 = points[i]
                    val p2 = points.getOrNull(i - 2) ?: p0
                    val p3 = points.getOrNull(i + 1) ?: p1

                    val tension = 0.2f
                    val control1 = Offset(
                        x = p0.x + (p1.x - p2.x) * tension,
                        y = p0.y + (p1.y - p2.y) * tension
                    )
                    val control2 = Offset(
                        x = p1.x - (p3.x - p0.x) * tension,
                        y = p1.y - (p3.y - p0.y) * tension
                    )

                    cubicTo(
                        control1.x, control1.y,
                        control2.x, control2.y,
                        p1.x, p1.y
                    )
                }
            }
            // The shadow closes down to the bottom of the canvas, so the fill covers everything
            // under the curve.
            lineTo(points.last().x, size.height)
            lineTo(points.first().x, size.height)
            close()
        }
    }
    // The gradient starts at the highest point of the curve (smallest y), so the full shadow
    // colour begins at the peak.
    val minY = points.minOfOrNull { it.y } ?: points.first().y
    drawPath(
        path = shadowPath,
        brush = Brush.verticalGradient(
            colors = listOf(shadowColor, Color.Transparent),
            startY = minY,
            endY = size.height
        ),
        style = Fill
    )
}

private fun DrawScope.drawCurrentValueLabel(x: Float, y: Float, value: Float, dotRadius: Float) {
    // This shows the raw inputValue with one decimal, not the unit-scaled value. The decimal
    // separator follows the default locale.
    val label = String.format("%.1f", value)
    drawContext.canvas.nativeCanvas.apply {
        val paint = android.graphics.Paint().apply {
            color = android.graphics.Color.WHITE
            textSize = 30f
            textAlign = android.graphics.Paint.Align.LEFT
        }
        // The text baseline sits dotRadius above the dot centre and starts 10 px past the dot's
        // right edge.
        drawText(label, x + dotRadius + 10f, y - dotRadius, paint)
    }
}

@Composable
@Preview
fun PreviewAdvancedWave() {
    var simulatedDownloadSpeed by remember { mutableStateOf(0f) }
    var simulatedUploadSpeed by remember { mutableStateOf(0f) }
    var downloadUnit by remember { mutableStateOf("KB/s") }
    var uploadUnit by remember { mutableStateOf("KB/s") }
    // The shared maximum only ever grows, so both waves use the largest value seen so far as their
    // common scale.
    var maxSharedValue by remember { mutableStateOf(0f) } // Shared max value

    // Simulate changing speed every 2 seconds
    LaunchedEffect(Unit) {
        // Until the first update, maxSharedValue stays 0 and both dots rest on the midline.
        delay(2000) // Wait before starting the loop
        while (true) {
            simulatedDownloadSpeed = Random.nextFloat() * 50 // Random speed between 0 and 50
            simulatedUploadSpeed = Random.nextFloat() * 50 // Random speed between 0 and 50

            // Randomly choose units for download and upload
            downloadUnit = if (Random.nextBoolean()) "MB/s" else "KB/s"
            uploadUnit = if (Random.nextBoolean()) "MB/s" else "KB/s"

            // Calculate the current maximum in bytes (normalized to B/s for comparison)
            val currentMaxBytes = maxOf(
                simulatedDownloadSpeed * getUnitMultiplier(downloadUnit),
                simulatedUploadSpeed * getUnitMultiplier(uploadUnit)
            )

            // Update maxSharedValue only if the current max is higher
            if (currentMaxBytes > maxSharedValue) {
                // Values are compared in bytes per second, so a smaller number in "MB/s" can still
                // raise the maximum.
                maxSharedValue = currentMaxBytes
            }

            delay(2000) // Change values every 2 seconds
        }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Display the current simulated speeds in Text views
        Text(text = "Download Speed: ${String.format("%.1f", simulatedDownloadSpeed)} $downloadUnit")
        Text(text = "Upload Speed: ${String.format("%.1f", simulatedUploadSpeed)} $uploadUnit")

        Row {
            // Left wave representing download speed
            AdvancedWave(
                modifier = Modifier
                    .height(300.dp)
                    .weight(1f),
                inputValue = simulatedDownloadSpeed,
                unit = downloadUnit, // Pass the download unit to the composable
                maxSharedValue = maxSharedValue, // Use the shared max value
                durationMillis = 2000,
                lineColor = Color.Blue.copy(alpha = 0.4f),
                shadowColor = Color.Blue.copy(alpha = 0.3f),
                shadowHeight = 400f,
                lineWidth = 3f,
                dotColor = Color.Green,
                dotRadius = 5f
            )

            // Right wave representing upload speed
            AdvancedWave(
                modifier = Modifier
                    .height(300.dp)
                    .weight(1f),
                inputValue = simulatedUploadSpeed,
                unit = uploadUnit, // Pass the upload unit to the composable
                maxSharedValue = maxSharedValue, // Use the shared max value
                durationMillis = 2000,
                lineColor = Color.Red.copy(alpha = 0.4f),
                shadowColor = Color.Red.copy(alpha = 0.3f),
                shadowHeight = 400f,
                lineWidth = 3f,
                dotColor = Color.Yellow,
                dotRadius = 5f
            )
        }
    }
}
