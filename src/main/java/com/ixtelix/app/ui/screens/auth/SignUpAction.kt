package com.ixtelix.app.ui.screens.auth

import androidx.compose.runtime.MutableState

/**
 * The sign-up form's action (SignUpFormAction): every field must be filled and the password confirmed,
 * else the error tells what is wrong; then the email is registered with its password.
 */
internal fun signUpAction(
    model: SignUpViewModel,
    nameState: MutableState<String>,
    emailState: MutableState<String>,
    passwordState: MutableState<String>,
    confirmState: MutableState<String>,
    errorState: MutableState<String>
) {
    errorState.value = when {
        nameState.value.isBlank() || emailState.value.isBlank() || passwordState.value.isBlank() -> "Please fill in all fields"
        passwordState.value != confirmState.value -> "Passwords do not match"
        else -> ""
    }
    if (errorState.value.isEmpty()) model.registerUser(emailState.value.trim(), passwordState.value)
}
