package com.ixtelix.app.ui.screens.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixtelix.app.data.models.RegisterUserResponse

/** LaunchedEffect(registerResponse): the email sign-up went through; the progress gives way to the success dialog. */
internal fun showSignUpSuccess(
    registerResponse: State<RegisterUserResponse?>,
    isRegistering: MutableState<Boolean>,
    successMessage: MutableState<String?>,
) {
    if (registerResponse.value != null) {
        isRegistering.value = false
        successMessage.value = "Sign up successful!\nWelcome to IxteLix."
    }
}
