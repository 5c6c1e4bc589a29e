/*
 * Turns a per-item content-type function into an index-based lookup over a fixed list.
 */
package com.ixtelix.app.ui.screens.blacklist

class BlackListItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : Function1<Int, Any?> {

    override fun invoke(index: Int): Any? = contentType(items[index])
}
