/*
 * Backs the profile screen by holding its state in read-only StateFlows, each fed by a private
 * MutableStateFlow that only this class writes. On creation it starts two coroutines at once: one
 * checks the server for a newer app version, and the other waits for a stored user, then fetches
 * the server profile. The profile result is written back into the local user record, and the class
 * derives premium status, account status, days left and traffic left from it. The public setters
 * let the UI override these values. The update link can be opened only after the version check has
 * stored update info.
 */
package com.ixtelix.app.ui.screens.profile

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.ixtelix.app.data.models.SubscriptionData
import com.ixtelix.app.data.models.UserEntity
import com.ixtelix.app.data.models.UserProfileResponse
import com.ixtelix.app.data.models.VersionResponse
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Hilt supplies the repository, the Application used to start activities, and the ThemeManager
 * whose flow is exposed unchanged.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val application: Application,
    themeManager: ThemeManager
) : ViewModel() {


    private val _isUpdateAvailable = MutableStateFlow(false)
    val isUpdateAvailable: StateFlow<Boolean> = _isUpdateAvailable

    private val _updateInfo = MutableStateFlow<VersionResponse?>(null)
    val updateInfo: StateFlow<VersionResponse?> = _updateInfo

    private val _userProfile = MutableStateFlow<UserProfileResponse?>(null)
    val userProfile: StateFlow<UserProfileResponse?> = _userProfile

    private val _subscriptionData = MutableStateFlow<SubscriptionData?>(null)
    val subscriptionData: StateFlow<SubscriptionData?> = _subscriptionData

    private val _logoutSuccess = MutableStateFlow(false)
    val logoutSuccess: StateFlow<Boolean> = _logoutSuccess

    /**
     * Starts as true and is only changed once a profile arrives, to the inverse of its guest flag.
     */
    private val _isPremiumUser = MutableStateFlow(true)
    val isPremiumUser: StateFlow<Boolean> = _isPremiumUser

    private val _accountStatus = MutableStateFlow("Active")
    val accountStatus: StateFlow<String> = _accountStatus

    /**
     * Holds (days remaining, total days) as filled in by fetchUserProfile, despite the setter's
     * parameter names.
     */
    private val _remainingTime = MutableStateFlow(Pair(0, 0))
    val remainingTime: StateFlow<Pair<Int, Int>> = _remainingTime

    /**
     * Holds (traffic remaining, total traffic) in the plan's units; (0f, 1f) marks the fallback
     * and unlimited cases.
     */
    private val _remainingTraffic = MutableStateFlow(Pair(0f, 0f))
    val remainingTraffic: StateFlow<Pair<Float, Float>> = _remainingTraffic

    private val _isUnlimitedTraffic = MutableStateFlow(false)
    val isUnlimitedTraffic: StateFlow<Boolean> = _isUnlimitedTraffic

    private val _logoutDialogVisible = MutableStateFlow(false)
    val logoutDialogVisible: StateFlow<Boolean> = _logoutDialogVisible

    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    /**
     * Neither launch waits for the other, so the update check and the profile fetch finish in any
     * order.
     */
    init {
        checkForUpdate()
        fetchUserProfile()
    }

    fun setAccountStatus(status: String) {
        _accountStatus.value = status
    }

    fun setLogoutDialogVisible(visible: Boolean) {
        _logoutDialogVisible.value = visible
    }

    fun setRemainingTraffic(usedTraffic: Float, totalTraffic: Float) {
        _remainingTraffic.value = Pair(usedTraffic, totalTraffic)
    }

    fun setIsUnlimitedTraffic(isUnlimited: Boolean) {
        _isUnlimitedTraffic.value = isUnlimited
    }

    fun setRemainingTime(usedDays: Int, totalDays: Int) {
        _remainingTime.value = Pair(usedDays, totalDays)
    }

    fun setPremiumUserStatus(isPremium: Boolean) {
        _isPremiumUser.value = isPremium
    }

    fun logout() {
        viewModelScope.launch {
            // Logout goes ahead only when the repository currently holds a user. The success flag
            // is only ever raised here and never reset.
            userRepository.getUser().firstOrNull() ?: return@launch
            val result = userRepository.logoutUser()
            if (result) {
                _logoutSuccess.value = true
            }
        }
    }

    private fun fetchUserProfile() {
        viewModelScope.launch {
            // Suspends until the repository emits a non-null user, so no profile request is made
            // before a user is stored locally.
            val localUser = userRepository.getUser().first { it != null } ?: return@launch
            Timber.d("Local user: %s", localUser.toString())
            userRepository.getUserProfile()?.let {
                Timber.d("Server profile: %s", it.toString())

                _userProfile.value = it
                _subscriptionData.value = it.subscription
                // Builds the stored record from the server's profile fields, but keeps the local
                // id, Google id and tokens. The subscription is stored as a JSON string.
                userRepository.insertUser(
                    UserEntity(
                        localUser.userId,
                        it.username,
                        it.email,
                        it.phoneNumber,
                        localUser.googleId,
                        localUser.accessToken,
                        localUser.refreshToken,
                        it.loginType,
                        it.isGuest,
                        Gson().toJson(it.subscription)
                    )
                )

                // Update isPremiumUser based on guest status
                setPremiumUserStatus(it.isGuest.not())

                // Update accountStatus based on server response
                setAccountStatus(if (it.isActive) "Active" else "Deactivate")

                // Calculate remaining time and traffic for non-guest users
                if (!it.isGuest && it.subscription != null) {
                    // Parse start_date and end_date with flexible formatting
                    try {
                        // Tried in order, so the most precise pattern wins when several could
                        // match.
                        val possibleDateFormats = listOf(
                            "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'", // Microseconds
                            "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",   // Milliseconds
                            "yyyy-MM-dd'T'HH:mm:ss'Z'"        // No fractional seconds
                        )
                        var startDate: Date? = null
                        var endDate: Date? = null
                        for (dateFormat in possibleDateFormats) {
                            try {
                                // Parses in UTC with Locale.US. A pattern that fails throws, which
                                // is logged before the next pattern is tried.
                                val startDateFormat = SimpleDateFormat(dateFormat, Locale.US).apply {
                                    timeZone = TimeZone.getTimeZone("UTC")
                                }
                                startDate = startDateFormat.parse(it.subscription.startDate)
                                endDate = startDateFormat.parse(it.subscription.endDate)
                                if (startDate != null && endDate != null) break
                            } catch (e: Exception) {
                                Timber.d("Date format $dateFormat failed, trying next")
                            }
                        }
                        // Reaching here with a null date jumps to the outer catch, which applies
                        // the fallback values.
                        if (startDate == null || endDate == null) {
                            throw Exception("Could not parse dates with any of the supported formats")
                        }

                        val currentDate = Date()

                        // Calculate days difference for total and elapsed time
                        val totalDays = ((endDate.time - startDate.time) / (1000 * 60 * 60 * 24)).toInt()
                        // Integer division drops partial days. For example, an end 30 days after
                        // the start with now 10.5 days after the start gives 30 total and 10
                        // elapsed, so 20 days remain. If the end is before the start, coerceIn
                        // throws and the outer catch applies fallbacks.
                        val elapsedDays = ((currentDate.time - startDate.time) / (1000 * 60 * 60 * 24)).toInt()
                            .coerceIn(0, totalDays) // Keep elapsed days between 0 and total

                        val plan = it.subscription?.plan
                        // A missing plan or traffic value becomes an empty string, which takes the
                        // limited branch below with a total of 0.
                        val trafficStr = plan?.traffic ?: ""
                        if (trafficStr.equals("Unlimited", ignoreCase = true)) {
                            setIsUnlimitedTraffic(true)
                            setRemainingTraffic(0f, 1f) // Placeholder for Unlimited
                        } else {
                            setIsUnlimitedTraffic(false)
                            // For example, "50GB" with 12.5 used gives (37.5, 50). Text that is
                            // still not a number after removing "GB" counts as 0.
                            val totalTraffic = trafficStr.replace("GB", "").toFloatOrNull() ?: 0f
                            val usedTraffic = it.subscription.usedTraffic?.toFloat() ?: 0f
                            setRemainingTraffic(totalTraffic - usedTraffic, totalTraffic)
                        }

                        // Update remaining time (days remaining = totalDays - elapsedDays)
                        setRemainingTime(totalDays - elapsedDays, totalDays)
                    } catch (e: Exception) {
                        // Any failure in this block leaves both pairs at (0, 1), the same defaults
                        // guests get.
                        Timber.e(e, "Failed to calculate remaining time and traffic")
                        setRemainingTime(0, 1) // Fallback
                        setRemainingTraffic(0f, 1f) // Fallback
                    }
                } else {
                    // For guest users or null subscription, set defaults
                    setRemainingTime(0, 1)
                    // The total of one keeps both fallback pairs from having a zero denominator.
                    setRemainingTraffic(0f, 1f)
                }
            } ?: Timber.d("Failed to fetch user profile from server.")
        }
    }

    private fun checkForUpdate() {
        viewModelScope.launch {
            val update = userRepository.getLatestVersion()
            if (update != null) {
                // Compared part by part, from the number each part starts with ("1.6-beta" is 1.6)
                val parts = { version: String -> version.split(".").map { it.takeWhile(Char::isDigit).toIntOrNull() ?: 0 } }
                // The running version is fixed here as "1.5".
                val currentVersion = parts("1.5")
                val serverVersion = parts(update.version)
                // Padding the current parts with zeros makes the zip run over every server part.
                // For example, "1.6-beta" gives [1,6] against [1,5], so the differences are [0,1].
                val difference = serverVersion.zip(currentVersion + List(serverVersion.size) { 0 }) { server, current -> server - current }
                // The first part that differs decides the result. For example, [0,1] means an
                // update, while "1" against "1.5" gives [0] and no update. Equal or older versions
                // leave both flows untouched.
                if ((difference.firstOrNull { it != 0 } ?: 0) > 0) {
                    _isUpdateAvailable.value = true
                    _updateInfo.value = update
                }
            }
        }
    }


    fun openUpdateUrl() {
        val context: Context = application.applicationContext
        // Does nothing unless checkForUpdate has stored update info that has a download URL.
        updateInfo.value?.downloadUrl?.let { url ->
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // The application context is not an Activity, so Android requires
                // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }


}
