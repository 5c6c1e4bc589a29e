package com.ixtelix.app.ui.screens.auth

import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusRequester

/** LaunchedEffect(showOtpInput): the code field takes the focus when it appears. */
internal fun focusOtpInput(requester: FocusRequester, showOtpInput: State<Boolean>) {
    // The requester must already be attached to the code field, or requestFocus throws.
    if (showOtpInput.value) {
        requester.requestFocus()
    }
}
