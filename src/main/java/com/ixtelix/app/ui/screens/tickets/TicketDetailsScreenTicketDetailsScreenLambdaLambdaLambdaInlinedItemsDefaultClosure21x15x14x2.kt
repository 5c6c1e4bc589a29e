package com.ixtelix.app.ui.screens.tickets

class TicketDetailsScreenTicketDetailsScreenLambdaLambdaLambdaInlinedItemsDefaultClosure21x15x14x2<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override operator fun invoke(index: Int): Any {
        return this.key.invoke(this.items[index])
    }
}
