/*
 * Holds a reusable composable lambda that draws the Material add icon tinted white and labelled
 * "Create Ticket" for accessibility services.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

import com.ixtelix.app.ui.theme.white

internal object TicketListComposables {
  val addTicketIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Default.Add,
      contentDescription = "Create Ticket",
      tint = white,
    )
  }
}
