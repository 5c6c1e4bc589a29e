/*
 * Drives the splash screen through a version check, a stored-user lookup and guest sign-up,
 * publishing each outcome as a SplashUiState. After a two-second delay the init block collects
 * connectivity. The first online reading, and each return from offline, calls checkAppVersion. A
 * valid version, a null response or an exception all continue to checkUserLogin, which collects
 * the stored user and falls through to registerGuest when none exists. The flags and the job are
 * shared by these steps and are only changed inside viewModelScope coroutines.
 */
package com.ixtelix.app.ui.screens.splash

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtelix.app.data.models.SplashUiState
import com.ixtelix.app.data.models.UserEntity
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.util.NetworkUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import timber.log.Timber

@HiltViewModel
class SplashScreenViewModel @Inject constructor(
    private val userRepository: UserRepository,
    val themeManager: ThemeManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Starts as Loading. The offline branch only overwrites Loading, so a later Success,
     * GuestSuccess or UpdateRequired survives a dropped connection, while an Error can be replaced
     * by the next successful step.
     */
    private val _uiState = MutableStateFlow<SplashUiState>(SplashUiState.Loading)
    val uiState: StateFlow<SplashUiState> = _uiState.asStateFlow()
    
    // Using the NetworkUtils to observe connectivity
    val isOnline: StateFlow<Boolean> = NetworkUtils.observeConnectivity(context)
        .stateIn(
            scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        // Assume online until the first connectivity update arrives
        initialValue = true
    )
    
    /**
     * Set once the first online load has run, so later online readings don't repeat
     * checkAppVersion.
     */
    private var initialDataLoadAttempted = false
    /**
     * Records that the last reading was offline. Because StateFlow skips equal values, the next
     * emission after a false is a true, and that is what triggers a reload.
     */
    private var wasOffline = false
    /**
     * Kept so checkUserLogin can cancel the previous stored-user collector before starting
     * another.
     */
    private var userCheckJob: Job? = null

    init {
        // Wait before starting the network checks
        viewModelScope.launch {
            kotlinx.coroutines.delay(2000) // 2 second delay before checking network
            
            // Start observing network changes
            viewModelScope.launch {
                // Because the StateFlow starts at true, this can see true before any real update
                // arrives. checkAppVersion re-checks availability itself, so a false start shows
                // Error instead of calling the server. For the sequence true, false, true, the
                // first true loads once, the false sets wasOffline and shows Error if the state is
                // still Loading, and the second true reloads.
                isOnline.collect { isConnected ->
                    if (isConnected) {
                        // Internet connection is available
                        if (wasOffline) {
                            Timber.d("Internet connection is back, reloading data...")
                            // Always check app version when connection is restored
                            checkAppVersion()
                            // Marking the load as done here stops the block below from calling
                            // checkAppVersion a second time for the same reading.
                            initialDataLoadAttempted = true
                        }
                        
                        // Initial data load if not done yet
                        if (!initialDataLoadAttempted) {
                            checkAppVersion()
                            initialDataLoadAttempted = true
                        }
                        wasOffline = false
                    } else {
                        // Internet connection is not available
                        Timber.d("Internet connection is not available. Please check your connection.")
                        wasOffline = true
                        
                        // Update UI state to show error message
                        if (_uiState.value is SplashUiState.Loading) {
                            _uiState.value = SplashUiState.Error("Internet connection is not available. Please check your connection.")
                        }
                    }
                }
            }
        }

    }

    /**
     * Launches its own coroutine, so callers in the collector return at once.
     */
    private fun checkAppVersion() {
        viewModelScope.launch {
            try {
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    _uiState.value = SplashUiState.Error("Internet connection is not available. Please check your connection.")
                    return@launch
                }
                // Sent to the repository as the running version, and the server's reply decides
                // whether UpdateRequired is shown.
                val currentVersion = "1.5"

                Timber.d("App version: $currentVersion")

                val versionResponse = userRepository.checkAppVersion(currentVersion)

                // Only a non-null response with valid false stops startup. A null response, valid
                // true and a thrown error all move on to checkUserLogin.
                if (versionResponse != null) {
                    if (versionResponse.valid) {
                        // Version check passed, proceed with user check
                        checkUserLogin()
                    } else {
                        // Version check failed, force upgrade
                        _uiState.value = SplashUiState.UpdateRequired(
                            message = versionResponse.message ?: "Please update your app to continue using it",
                            latestVersion = versionResponse.latestVersion ?: "",
                            downloadUrl = versionResponse.downloadUrl ?: ""
                        )
                    }
                } else {
                    // API failed, proceed with user check anyway
                    checkUserLogin()
                }

            } catch (e: Exception) {
                // The error is logged rather than shown, so a failing version endpoint does not
                // block startup.
                Timber.e(e, "Error checking app version")
                // In case of error, proceed with user check
                checkUserLogin()
            }
        }
    }

    private fun checkUserLogin() {
        userCheckJob?.cancel() // one collector of the stored user
        userCheckJob = viewModelScope.launch {
            // Check for internet connection before proceeding with login check
            if (!NetworkUtils.isNetworkAvailable(context)) {
                _uiState.value = SplashUiState.Error("Internet connection is not available. Please check your connection.")
                return@launch
            }
            
            // collectLatest keeps observing, so each later emission from getUser updates the state
            // again. A null emission starts registerGuest in its own coroutine, which is not
            // cancelled when the next value arrives.
            userRepository.getUser().collectLatest { user ->
                if (user != null) {
                    _uiState.value = SplashUiState.Success(user)
                } else {
                    // No user found, register as guest
                    registerGuest()
                }
            }
        }
    }

    /**
     * Reached only from checkUserLogin when the stored user is null.
     */
    private fun registerGuest() {
        viewModelScope.launch {
            try {
                // Check for internet connection before trying to register
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    _uiState.value = SplashUiState.Error("Internet connection is not available. Please check your connection.")
                    return@launch
                }
                // Built from epoch milliseconds, so a clock reading of 42 gives guest_42. Two
                // calls in the same millisecond produce the same id.
                val deviceId = "guest_${System.currentTimeMillis()}"
                val response = userRepository.guestLogin(deviceId)

                if (response != null) {
                    // Save guest user to local database
                    val userEntity = UserEntity(
                        userId = response.userId,
                        username = response.username,
                        accessToken = response.accessToken,
                        refreshToken = response.refreshToken,
                        loginType = response.loginType,
                        isGuest = true
                    )

                    // Saved with isGuest set to true before GuestSuccess is published.
                    userRepository.insertUser(userEntity)
                    _uiState.value = SplashUiState.GuestSuccess(response.username)
                } else {
                    _uiState.value = SplashUiState.Error("Failed to register as guest")
                }
            } catch (e: Exception) {
                // Falls back to Unknown error when the exception has no localized message.
                _uiState.value = SplashUiState.Error(e.localizedMessage ?: "Unknown error")
            }
        }
    }
}
