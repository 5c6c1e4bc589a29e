package com.ixtelix.app.ui.screens.tickets

class TicketKey(private val key: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    /**
     * Keys must be unique across items, as lazy lists require. The index must be within items.
     */
    override fun invoke(index: Int): Any? {
        return key(items.get(index))
    }
}
