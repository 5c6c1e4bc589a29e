/*
 * Renders the message at a given index as one lazy list item, followed by a 10dp spacer, so the
 * list can pass an instance of this class as its item content.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.ixtelix.app.data.models.TicketResponse

class TicketMessageRow(private val items: List<TicketResponse>, private val isDarkTheme: Boolean) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or the lookup throws IndexOutOfBoundsException.
        val message = items[index]
        MessageItem(message, isDarkTheme)
        Spacer(Modifier.height(10.dp))
    }
}
