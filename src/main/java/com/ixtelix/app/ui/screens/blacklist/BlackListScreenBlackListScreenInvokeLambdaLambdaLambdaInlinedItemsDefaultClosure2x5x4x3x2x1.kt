package com.ixtelix.app.ui.screens.blacklist

object BlackListScreenBlackListScreenInvokeLambdaLambdaLambdaInlinedItemsDefaultClosure2x5x4x3x2x1 : (AppItem) -> Nothing? {

    override fun invoke(item: AppItem): Nothing? {
        return null
    }

}
