package com.ixtelix.app.ui.screens.tickets

// Default content type for list items: every item maps to null.
object TicketMessageNoContentType : (Any?) -> Any? {
    /**
     * Null for every item means all messages share one content type.
     */
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
