/*
 * Runs the login screen's three requests (password login, sending a one-time code and verifying
 * it) on viewModelScope and exposes their outcomes as StateFlows. Each success writes its own
 * flow, loginResponse, otpSent or verifyResponse, and every failure writes errorMessage, which
 * stays set until clearError or a successful sendOtp resets it; themeMode passes straight through
 * from ThemeManager.
 */
package com.ixtelix.app.ui.screens.auth

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtelix.app.R
import com.ixtelix.app.data.models.RegisterUserResponse
import com.ixtelix.app.data.models.VerifyOtpResponse
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val userRepository: UserRepository,
    themeManager: ThemeManager
) : ViewModel() {

    private val _otpSent = MutableStateFlow(false)
    val otpSent: StateFlow<Boolean> = _otpSent

    private val _loginResponse = MutableStateFlow<RegisterUserResponse?>(null)
    val loginResponse: StateFlow<RegisterUserResponse?> = _loginResponse

    private val _verifyResponse = MutableStateFlow<VerifyOtpResponse?>(null)
    val verifyResponse: StateFlow<VerifyOtpResponse?> = _verifyResponse

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    fun clearError() {
        _errorMessage.value = null
    }

    /** Logs in with an email or a phone number and the password; the repository stores the user. */
    fun loginUser(emailOrPhone: String, password: String, context: Context) {
        viewModelScope.launch {
            val response = userRepository.loginUser(emailOrPhone, password)
            // Success is judged only by a non-null accessToken. A null response, or one without a
            // token, falls to the error branch, which prefers the server's detail text over the
            // local resource string.
            if (response?.accessToken != null) {
                _loginResponse.value = response
            } else {
                _errorMessage.value = response?.detail ?: context.getString(R.string.invalid_email_or_phone)
            }
        }
    }

    fun sendOtp(phoneNumber: String) {
        viewModelScope.launch {
            if (userRepository.sendOtp(phoneNumber) != null) {
                _otpSent.value = true
                // Only sendOtp clears an earlier error on success; the two login paths leave an
                // older message in place.
                _errorMessage.value = null
            } else {
                _errorMessage.value = "Failed to send OTP"
            }
        }
    }

    /** Logs in by phone with the one-time code; the repository stores the user. */
    fun verifyOtp(phoneNumber: String, otp: String) {
        viewModelScope.launch {
            val response = userRepository.verifyOtp(phoneNumber, otp)
            if (response?.accessToken != null) {
                _verifyResponse.value = response
            } else {
                // Shows the first entry of the response's errors list. A null response, or a null
                // or empty list, gives the fixed English fallback, unlike loginUser, which uses a
                // string resource.
                _errorMessage.value = response?.errors?.firstOrNull() ?: "Invalid or expired OTP"
            }
        }
    }
}
