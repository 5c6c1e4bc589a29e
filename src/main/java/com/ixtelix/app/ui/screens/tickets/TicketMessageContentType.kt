package com.ixtelix.app.ui.screens.tickets

class TicketMessageContentType<T>(private val contentType: (T) -> Any?, private val items: List<T>) : (Int) -> Any? {
    /**
     * The index must be within items, or the lookup throws IndexOutOfBoundsException.
     */
    override operator fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
