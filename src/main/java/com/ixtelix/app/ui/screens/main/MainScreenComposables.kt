/*
 * Holds ready-made composable lambdas for the main screen: a subscription button label, a menu
 * icon, an animated notification bell, and a pair of speed arrows. They are stored as values typed
 * like Compose slot parameters, so they can be passed straight into those slots. In the bell, one
 * infinite transition drives two reversing animations. Scale goes from 1.0 to 1.2 over 1000 ms,
 * while rotation swings from -15 to 15 degrees over 300 ms, so the bell swings roughly three times
 * during each pulse.
 */
package com.ixtelix.app.ui.screens.main

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ixtelix.app.R

/**
 * The object keeps no state. Each lambda builds its UI fresh on every composition, so
 * stringResource and theme lookups pick up the current locale and theme.
 */
object MainScreenComposables {

    /**
     * The RowScope receiver matches a Row-based content slot such as a Button's. The text is
     * always white whatever the theme, and the 4 dp vertical padding adds height to the button.
     */
    internal val buySubscriptionButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.buy_subscription),
            modifier = Modifier.padding(vertical = 4.dp),
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium
        )
    }

    /**
     * The onPrimary tint gives contrast only when the icon is drawn on a primary-coloured surface.
     */
    internal val menuIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Menu,
            contentDescription = "Menu",
            tint = MaterialTheme.colorScheme.onPrimary
        )
    }

    // Bell icon that pulses in size and swings back and forth
    internal val notificationBellIcon: @Composable () -> Unit = {
        val transition = rememberInfiniteTransition(label = "bell")
        val scale: State<Float> = transition.animateFloat(
            initialValue = 1.0f,
            targetValue = 1.2f,
            animationSpec = infiniteRepeatable(tween(1000), RepeatMode.Reverse),
            label = "scale"
        )
        val rotation: State<Float> = transition.animateFloat(
            initialValue = -15.0f,
            targetValue = 15.0f,
            animationSpec = infiniteRepeatable(tween(300), RepeatMode.Reverse),
            label = "rotation"
        )
        Icon(
            imageVector = Icons.Default.Notifications,
            contentDescription = "Notifications",
            modifier = Modifier.scale(scale.value).rotate(rotation.value),
            tint = Color(0xFFFFA500)
        )
    }

    /**
     * The arrow keeps its default downward direction, shown in green for download.
     */
    internal val downloadSpeedIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowDropDown,
            contentDescription = "Download Speed Icon",
            modifier = Modifier.size(25.dp),
            tint = Color.Green
        )
    }

    /**
     * This is the same arrow rotated 180 degrees so it points up, in red. It uses the same 25 dp
     * size so it lines up with the download icon.
     */
    internal val uploadSpeedIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.ArrowDropDown,
            contentDescription = "Upload Speed Icon",
            modifier = Modifier.size(25.dp).rotate(180.0f),
            tint = Color.Red
        )
    }
}
