package com.ixtelix.app.ui.screens.tickets

class TicketContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    /**
     * The index must be within items, or get throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items.get(index))
    }
}
