/*
 * Holds the sign-up screen's state as read-only StateFlows backed by private mutable ones, and
 * updates them from repository calls. Phone sign-up calls sendOtp and then verifyOtp, while email
 * sign-up goes through registerUser. Each network call raises loading for its duration and reports
 * failure through errorMessage, which stays set until a later success or clearError. saveUser
 * stores the resulting tokens as a non-guest user, and a separate set of flows drives the password
 * dialog.
 */
package com.ixtelix.app.ui.screens.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtelix.app.data.models.RegisterUserResponse
import com.ixtelix.app.data.models.UserEntity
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
class SignUpViewModel @Inject constructor(
    private val userRepository: UserRepository,
    themeManager: ThemeManager
) : ViewModel() {

    /**
     * Becomes true after the first successful send and is never reset here, so a later failed
     * resend leaves it true.
     */
    private val _otpSent = MutableStateFlow(false)
    val otpSent: StateFlow<Boolean> = _otpSent

    private val _loading = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = _loading

    private val _registerResponse = MutableStateFlow<RegisterUserResponse?>(null)
    val registerResponse: StateFlow<RegisterUserResponse?> = _registerResponse

    private val _errorMessage = MutableStateFlow<String?>(null)
    val errorMessage: StateFlow<String?> = _errorMessage

    private val _verifyResponse = MutableStateFlow<VerifyOtpResponse?>(null)
    val verifyResponse: StateFlow<VerifyOtpResponse?> = _verifyResponse

    /**
     * Passes the manager's flow through unchanged, so theme changes reach this screen without
     * copying.
     */
    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    private val _showPasswordDialog = MutableStateFlow(false)
    val showPasswordDialog: StateFlow<Boolean> = _showPasswordDialog

    // store phone + password shown with the password dialog
    private val _userPhone = MutableStateFlow("")
    val userPhone: StateFlow<String> = _userPhone

    private val _userPassword = MutableStateFlow("")
    val userPassword: StateFlow<String> = _userPassword

    fun clearError() {
        _errorMessage.value = null
    }

    fun sendOtp(phoneNumber: String) {
        viewModelScope.launch {
            _loading.value = true
            val result = userRepository.sendOtp(phoneNumber)
            if (result != null) {
                _otpSent.value = true
                _errorMessage.value = null
            } else {
                _errorMessage.value = "Failed to send OTP"
            }
            _loading.value = false
        }
    }

    fun verifyOtp(phoneNumber: String, otpCode: String) {
        viewModelScope.launch {
            _loading.value = true
            val response = userRepository.verifyOtp(phoneNumber, otpCode)
            // A response with no access token counts as a failure even if the call itself
            // returned.
            if (response != null && response.accessToken != null) {
                _verifyResponse.value = response
                _errorMessage.value = null
            } else {
                // Prefers the server's first error text and falls back to a generic message when
                // the response or its error list is null or empty.
                _errorMessage.value = response?.errors?.firstOrNull() ?: "Invalid or expired OTP"
            }
            _loading.value = false
        }
    }

    fun registerUser(email: String, password: String) {
        viewModelScope.launch {
            _loading.value = true
            val response = userRepository.registerUser(
                email = email,
                password = password,
                loginType = "email"
            )
            // Loading is cleared before the result is published, whereas the OTP methods clear it
            // last.
            _loading.value = false
            if (response != null && response.accessToken != null) {
                _registerResponse.value = response
            } else {
                // Failure messages come from the response's detail field and fall back to a
                // generic message when it is null.
                _errorMessage.value = response?.detail ?: "An unknown error occurred."
            }
        }
    }

    fun saveUser(
        userId: Int,
        phoneNumber: String? = null,
        email: String? = null,
        accessToken: String,
        refreshToken: String,
        loginType: String
    ) {
        // Runs in viewModelScope, so the insert is cancelled if the ViewModel is cleared first.
        viewModelScope.launch {
            val userEntity = UserEntity(
                userId = userId,
                email = email,
                phoneNumber = phoneNumber,
                accessToken = accessToken,
                refreshToken = refreshToken,
                loginType = loginType,
                isGuest = false
            )
            userRepository.insertUser(userEntity)
        }
    }

    fun setShowPasswordDialog(phoneNumber: String, password: String) {
        _userPhone.value = phoneNumber
        _userPassword.value = password
        // Phone and password are set before the flag, so an observer reacting to true already sees
        // both values.
        _showPasswordDialog.value = true
    }

    fun clearPasswordDialog() {
        // Only hides the dialog, and the stored phone and password keep their values.
        _showPasswordDialog.value = false
    }
}
