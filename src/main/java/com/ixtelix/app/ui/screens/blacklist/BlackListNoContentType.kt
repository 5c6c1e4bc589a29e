/*
 * Content-type function that returns null for every app item, whatever its fields.
 */
package com.ixtelix.app.ui.screens.blacklist

object BlackListNoContentType : (AppItem) -> Nothing? {

    override fun invoke(item: AppItem): Nothing? {
        return null
    }

}
