package com.ixtelix.app.ui.screens.tickets

// Default content type for list items: every item maps to null.
object TicketDetailsScreenTicketDetailsScreenLambdaLambdaLambdaInlinedItemsDefaultClosure21x15x14x1 : (Any?) -> Any? {
    override operator fun invoke(item: Any?): Nothing? {
        return null
    }
}
