package com.ixtelix.app.ui.screens.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/** LaunchedEffect(errorMessage): an error ends the progress dialog; the error dialog shows it. */
internal fun stopRegisteringOnError(errorMessage: State<String?>, isRegistering: MutableState<Boolean>) {
    if (errorMessage.value != null) {
        isRegistering.value = false
    }
}
