package com.ixtelix.app.ui.screens.auth

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.ixtelix.app.data.models.VerifyOtpResponse
import com.weldara.countrypicker.models.CountryDetails

/**
 * LaunchedEffect(verifyResponse): the code was right. A new account's password goes to the password dialog
 * with the full phone number; without one it is a plain welcome.
 */
internal fun showVerifySuccess(
    verifyResponse: State<VerifyOtpResponse?>,
    model: SignUpViewModel,
    isRegistering: MutableState<Boolean>,
    selectedCountryDetails: State<CountryDetails?>,
    phoneNumber: State<String>,
    successMessage: MutableState<String?>,
) {
    val response = verifyResponse.value ?: return
    isRegistering.value = false
    if (!response.newPassword.isNullOrEmpty()) {
        model.setShowPasswordDialog(selectedCountryDetails.value?.countryPhoneNumberCode + phoneNumber.value, response.newPassword)
    } else {
        successMessage.value = "Login successful!\nWelcome back."
    }
}
