/*
 * Builds one list row from an index. It looks up the AppItem at that position and passes its
 * fields to BlackListItem, with a toggle that asks the view model to flip that app by name.
 */
package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

class BlackListAppRow(
    private val items: List<AppItem>,
    private val viewModel: BlackListViewModel,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        itemsScope: LazyItemScope,
        index: Int,
    ) {
        // The index must lie within items, or this throws.
        val app = items[index]

        BlackListItem(
            appName = app.name,
            backgroundColor = app.color,
            isBlocked = app.isBlocked,
            onToggle = { viewModel.toggleAppBlock(app.name) }
        )
    }
}
