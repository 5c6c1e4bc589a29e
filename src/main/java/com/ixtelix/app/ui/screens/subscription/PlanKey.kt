package com.ixtelix.app.ui.screens.subscription

/** Maps an index of the plans list to the key of the item at that index. */
class PlanKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {

    /**
     * Keys must be unique across items, as lazy lists require. The index must be within items.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
