package com.ixtelix.app.ui.screens.info

// Maps an item index to the key of the item at that index.
class InfoLogKey(private val key: Function1<String, Any?>, private val items: List<String>) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? {
        return key(items.get(it))
    }
}
