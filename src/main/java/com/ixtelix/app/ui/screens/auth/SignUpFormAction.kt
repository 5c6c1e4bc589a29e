/*
 * Wraps signUpAction as a no-argument function object, so the form's submit can be passed as a ()
 * -> Unit.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.compose.runtime.MutableState

class SignUpFormAction(
    private val model: SignUpViewModel,
    private val nameState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val confirmState: MutableState<String>,
    private val errorState: MutableState<String>,
) : Function0<Unit> {
    /**
     * Passes the state holders themselves, so their current values are read when this runs.
     */
    override fun invoke() {
        signUpAction(model, nameState, emailState, passwordState, confirmState, errorState)
    }
}
