package com.ixtelix.app.ui.screens.info

// Default content type: no item has one.
object InfoScreenInfoScreenLambdaLambdaLambdaLambdaLambdaInlinedItemsDefaultClosure21x20x19x18x17x1 : Function1<Any?, Any?> {
    override fun invoke(it: Any?): Nothing? {
        return null
    }
}
