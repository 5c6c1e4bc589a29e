package com.ixtelix.app.ui.screens.subscription

/** Maps an index of the plans list to the content type of the item at that index. */
class PlanContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {

    /**
     * The index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
