package com.ixtelix.app.ui.screens.info

// Default content type: no item has one.
object InfoLogNoContentType : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
