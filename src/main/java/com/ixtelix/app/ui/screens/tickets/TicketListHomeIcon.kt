/*
 * Draws the home icon as a composable function object whose tint, dark or light ticket text color,
 * follows the theme flag fixed when the instance is built.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.ticketTextDark
import com.ixtelix.app.ui.theme.ticketTextLight

class TicketListHomeIcon(private val isDarkTheme: Boolean) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Icon(
            painter = painterResource(id = R.drawable.icons8_home),
            contentDescription = "Home",
            tint = if (isDarkTheme) ticketTextDark else ticketTextLight
        )
    }
}
