package com.ixtelix.app.ui.screens.tickets

// Default content type of each list item: none.
object TicketNoContentType : (Any?) -> Void? {
    /**
     * Every item, whatever it holds, gets a null content type.
     */
    override fun invoke(item: Any?): Void? {
        return null
    }
}
