package com.ixtelix.app.ui.screens.subscription

/** Default contentType lambda of the plans list: every item has no content type. */
object SubscriptionPlansScreenSubscriptionPlansScreenLambdaLambdaLambdaInlinedItemsDefaultClosure11x10x9x1 : (Any?) -> Any? {

    override fun invoke(item: Any?): Nothing? = null
}
