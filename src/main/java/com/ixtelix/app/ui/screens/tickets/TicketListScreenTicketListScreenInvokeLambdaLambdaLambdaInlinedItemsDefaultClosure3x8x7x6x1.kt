package com.ixtelix.app.ui.screens.tickets

// Default content type of each list item: none.
object TicketListScreenTicketListScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure3x8x7x6x1 : (Any?) -> Void? {
    override fun invoke(p1: Any?): Void? {
        return null
    }
}
