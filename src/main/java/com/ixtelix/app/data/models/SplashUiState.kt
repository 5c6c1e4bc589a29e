/*
 * Gives the splash screen one state at a time: loading, a signed-in user or a guest, a required
 * update with its download details, or an error.
 */
package com.ixtelix.app.data.models

// Sealed class for splash screen UI state management
sealed class SplashUiState {
    object Loading : SplashUiState()
    data class Success(val user: UserEntity) : SplashUiState()
    data class GuestSuccess(val username: String) : SplashUiState()
    data class UpdateRequired(val message: String, val latestVersion: String, val downloadUrl: String) : SplashUiState()
    data class Error(val message: String) : SplashUiState()
}
