package com.ixtelix.app.ui.screens.info

// Maps an item index to the content type of the item at that index.
class InfoLogContentType(private val contentType: Function1<String, Any?>, private val items: List<String>) : Function1<Int, Any?> {
    override fun invoke(it: Int): Any? {
        return contentType(items.get(it))
    }
}
