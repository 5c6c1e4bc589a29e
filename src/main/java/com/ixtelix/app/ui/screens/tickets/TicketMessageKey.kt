package com.ixtelix.app.ui.screens.tickets

class TicketMessageKey<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    /**
     * Keys must be unique and non-null across items. The index must be within items.
     */
    override operator fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
