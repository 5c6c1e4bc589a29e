package com.ixtelix.app.ui.screens.subscription

/** Default contentType lambda of the plans list: every item has no content type. */
object PlanNoContentType : (Any?) -> Any? {

    /**
     * Returning null for every item puts all rows under one content type, so their compositions
     * can be reused for each other.
     */
    override fun invoke(item: Any?): Nothing? = null
}
