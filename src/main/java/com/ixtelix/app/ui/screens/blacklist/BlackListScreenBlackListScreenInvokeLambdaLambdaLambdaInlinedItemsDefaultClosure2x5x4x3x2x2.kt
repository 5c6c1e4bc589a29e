package com.ixtelix.app.ui.screens.blacklist

class BlackListScreenBlackListScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure2x5x4x3x2x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : Function1<Int, Any> {

    override fun invoke(index: Int): Any = key(items[index])
}
