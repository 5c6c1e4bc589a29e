/*
 * Holds the subscription plans screen state as read-only StateFlows backed by private mutable
 * flows. Three coroutines started in init fill them: stored user and contact details, the
 * converted plan catalogue, and the current subscription. The coroutines run independently in
 * viewModelScope, so they finish in no fixed order. Until each one completes, its flow holds its
 * empty default. Errors in the two network fetches are caught and ignored. Theme mode comes
 * straight from ThemeManager.
 */
package com.ixtelix.app.ui.screens.subscription

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ixtelix.app.data.api.ApiService
import com.ixtelix.app.data.models.SubscriptionPlan
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

@HiltViewModel
class SubscriptionPlansViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val apiService: ApiService,
    private val themeManager: ThemeManager
) : ViewModel() {

    private val _plans = MutableStateFlow<List<SubscriptionPlan>>(emptyList())
    val plans: StateFlow<List<SubscriptionPlan>> = _plans.asStateFlow()

    private val _currentPlan = MutableStateFlow<SubscriptionPlan?>(null)
    val currentPlan: StateFlow<SubscriptionPlan?> = _currentPlan.asStateFlow()

    /**
     * Stays null while loading and when no user is stored.
     */
    private val _userId = MutableStateFlow<Int?>(null)
    val userId: StateFlow<Int?> = _userId.asStateFlow()

    private val _userInfo = MutableStateFlow(UserInfoData(null, null))
    val userInfo: StateFlow<UserInfoData> = _userInfo.asStateFlow()

    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    init {
        // Load userId and user info
        viewModelScope.launch {
            val user = userRepository.getUser().firstOrNull()
            _userId.value = user?.userId
            _userInfo.value = UserInfoData(email = user?.email, phoneNumber = user?.phoneNumber)

            // Fetch profile if local data is empty
            if (user?.email.isNullOrEmpty() && user?.phoneNumber.isNullOrEmpty() && user != null) {
                val profile = userRepository.getUserProfile()
                // A null profile overwrites both fields with null.
                _userInfo.value = UserInfoData(email = profile?.email, phoneNumber = profile?.phoneNumber)
            }
        }

        // Both fetches start right after the user coroutine is launched and run alongside it.
        // fetchCurrentSubscription reads the user itself rather than waiting for _userId.
        fetchSubscriptionPlans()
        fetchCurrentSubscription()
    }

    private fun fetchSubscriptionPlans() {
        viewModelScope.launch {
            try {
                val response = apiService.getSubscriptionPlans()
                if (response.isSuccessful) {
                    val rawPlans = response.body()
                    if (rawPlans != null) {
                        // For isUnlimited false, dataLimitGb 50 and durationDays 30, this gives
                        // "50GB" and "30 Days". Prices go through Double, and toInt truncates
                        // toward zero, so 149.99 becomes 149. A missing discount price becomes 0.
                        val processedPlans = rawPlans.map { rawPlan ->
                            SubscriptionPlan(
                                id = rawPlan.id,
                                name = rawPlan.name,
                                traffic = if (rawPlan.isUnlimited) "Unlimited" else "${rawPlan.dataLimitGb}GB",
                                duration = "${rawPlan.durationDays} Days",
                                price = rawPlan.price.toDouble().toInt(),
                                discountPrice = rawPlan.discountPrice?.toDouble()?.toInt() ?: 0,
                                dollarPrice = rawPlan.dollarPrice
                            )
                        }
                        // Replaces the whole list. An unsuccessful response or null body leaves
                        // the previous list in place.
                        _plans.value = processedPlans
                    }
                }
            } catch (e: Exception) {
                // Failures are ignored; the plan list stays as it was
            }
        }
    }
    
    private fun fetchCurrentSubscription() {
        viewModelScope.launch {
            try {
                // With no stored user the coroutine ends and currentPlan stays null.
                val user = userRepository.getUser().firstOrNull() ?: return@launch
                val response = apiService.getSubscriptionStatus("Bearer ${user.accessToken}")
                if (response.isSuccessful) {
                    val status = response.body()
                    if (status != null && status.plan != null) {
                        // A status without a plan leaves currentPlan unchanged instead of clearing
                        // it.
                        _currentPlan.value = status.plan
                    }
                }
            } catch (e: Exception) {
                // Failures are ignored; the current plan stays as it was
            }
        }
    }
}
