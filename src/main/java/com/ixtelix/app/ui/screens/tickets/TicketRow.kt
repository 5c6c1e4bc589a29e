/*
 * Renders the ticket at a lazy-list index as a callable composable, followed by 10 dp of space,
 * and opens that ticket's details route when it is tapped.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.ixtelix.app.data.models.Ticket

class TicketRow(private val items: List<*>, private val isDarkTheme: Boolean, private val navController: NavController) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every element must be a Ticket; any other type throws here.
        val ticket = items.get(index) as Ticket
        // Keyed on the controller so the same click lambda survives recompositions.
        val onClick = remember(navController) {
            { selectedTicket: Ticket ->
                navController.navigate("ticket_details/${selectedTicket.id}")
            }
        }
        TicketItem(ticket, isDarkTheme, onClick)
        Spacer(Modifier.height(10.dp))
    }
}
