/*
 * Turns a user profile's subscription into view-model state: the active flag, remaining days out
 * of total days, and remaining traffic out of the plan limit or an unlimited flag. It writes
 * straight to the view model's `_isSubscriptionActive` and calls its setters. The outcomes are an
 * active period, an expired one (time zeroed, traffic still computed) or a reset. The reset covers
 * a missing subscription, dates that no pattern parses, or any thrown exception, and it writes 0
 * of 1 for time and traffic, limited, inactive.
 */
package com.ixtelix.app.ui.screens.main

import kotlinx.coroutines.CoroutineScope

/**
 * Updates subscription data
 */
internal class MainScreenViewModelUpdateSubscriptionDataClosure(
    private val userProfileData: com.ixtelix.app.data.models.UserProfileResponse,
    private val viewModel: MainScreenViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            if (userProfileData.subscription != null) {
                // Update subscription active state
                viewModel._isSubscriptionActive.value = userProfileData.subscription.isActive ?: false
                
                // Parse dates - try multiple formats
                var startDate: java.util.Date? = null
                var endDate: java.util.Date? = null
                
                // The patterns are tried in order. The trailing 'Z' is matched as a literal, so
                // the parse relies on the UTC time zone set for each formatter.
                val dateFormats = listOf(
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",  // Format with 6 decimal places
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",     // Format with 3 decimal places
                    "yyyy-MM-dd'T'HH:mm:ss'Z'"          // Format without decimal places
                )
                
                for (format in dateFormats) {
                    // Both dates must parse under the same pattern. If either throws, the
                    // exception is caught and the next pattern is tried.
                    try {
                        val sdf = java.text.SimpleDateFormat(format, java.util.Locale.US)
                        sdf.timeZone = java.util.TimeZone.getTimeZone("UTC")
                        
                        startDate = sdf.parse(userProfileData.subscription.startDate)
                        endDate = sdf.parse(userProfileData.subscription.endDate)
                        
                        if (startDate != null && endDate != null) {
                            timber.log.Timber.d("Successfully parsed dates using format: $format")
                            break // Successfully parsed, exit the loop
                        }
                    } catch (e: Exception) {
                        timber.log.Timber.d("Date format $format failed, trying next")
                        // Continue to next format
                    }
                }
                
                // Reached only when no pattern produced both dates, which leaves the UI in the
                // same reset state as a missing subscription.
                if (startDate == null || endDate == null) {
                    // If all formats failed, log error and return
                    timber.log.Timber.e("Could not parse dates with any of the supported formats")
                    viewModel.setRemainingTime(0, 1)
                    viewModel.setRemainingTraffic(0.0f, 1.0f)
                    viewModel.setIsUnlimitedTraffic(false)
                    viewModel._isSubscriptionActive.value = false
                    return
                }
                
                val currentDate = java.util.Date()
                timber.log.Timber.d("Subscription data: Start=$startDate, End=$endDate, Current=$currentDate, isActive=${userProfileData.subscription.isActive}")
                
                // If the subscription is expired based on the end date compared to current date
                if (endDate.before(currentDate)) {
                    timber.log.Timber.d("Subscription expired: End date $endDate is before current date $currentDate")
                    viewModel._isSubscriptionActive.value = false
                    viewModel.setRemainingTime(0, 1)
                    
                    // Traffic data is still updated for an expired subscription
                    val trafficLimit = userProfileData.subscription.plan?.traffic ?: ""
                    
                    when {
                        trafficLimit.equals("Unlimited", ignoreCase = true) -> {
                            viewModel.setIsUnlimitedTraffic(true)
                            viewModel.setRemainingTraffic(1f, 1f)
                        }
                        else -> {
                            viewModel.setIsUnlimitedTraffic(false)
                            // For example, "50GB" gives 50, and 12.5 used leaves 37.5. A value
                            // that is not numeric, including an empty plan value, gives a limit of
                            // 0, so 0 of 0 is reported.
                            val limitGB = trafficLimit.replace("GB", "").toFloatOrNull() ?: 0f
                            val usedTraffic = userProfileData.subscription.usedTraffic?.toFloat() ?: 0f
                            val remainingTraffic = (limitGB - usedTraffic).coerceAtLeast(0f)
                            viewModel.setRemainingTraffic(remainingTraffic, limitGB)
                        }
                    }
                    return
                }

                // Integer division keeps whole days only. A span of 30.9 days counts as 30.
                val totalDays = ((endDate.time - startDate.time) / (1000 * 60 * 60 * 24)).toInt()
                // The clamp keeps a current time before the start at 0 days used. If the end
                // precedes the start, totalDays is negative and coerceIn throws, which the outer
                // catch turns into the reset state. With 30 total and 10.5 days elapsed, daysUsed
                // is 10 and 20 days remain.
                val daysUsed = ((currentDate.time - startDate.time) / (1000 * 60 * 60 * 24)).toInt().coerceIn(0, totalDays)
                val remainingDays = totalDays - daysUsed

                val trafficLimit = userProfileData.subscription.plan?.traffic ?: ""
                
                // Handle unlimited traffic or numeric traffic limit
                when {
                    trafficLimit.equals("Unlimited", ignoreCase = true) -> {
                        viewModel.setIsUnlimitedTraffic(true)
                        viewModel.setRemainingTraffic(1f, 1f) // Always full for unlimited
                    }
                    else -> {
                        viewModel.setIsUnlimitedTraffic(false)
                        val limitGB = trafficLimit.replace("GB", "").toFloatOrNull() ?: 0f
                        val usedTraffic = userProfileData.subscription.usedTraffic?.toFloat() ?: 0f
                        val remainingTraffic = (limitGB - usedTraffic).coerceAtLeast(0f)
                        viewModel.setRemainingTraffic(remainingTraffic, limitGB)
                    }
                }

                // Remaining time is published only after the traffic values in the active path.
                viewModel.setRemainingTime(remainingDays, totalDays)
            } else {
                viewModel.setRemainingTime(0, 1)
                viewModel.setRemainingTraffic(0f, 1f)
                viewModel.setIsUnlimitedTraffic(false)
                viewModel._isSubscriptionActive.value = false
            }
        } catch (e: Exception) {
            // Any failure above, such as a null date string passed to parse, ends in the same
            // zeroed, inactive state.
            timber.log.Timber.e(e, "Failed to calculate subscription data")
            viewModel.setRemainingTime(0, 1)
            viewModel.setRemainingTraffic(0f, 1f)
            viewModel.setIsUnlimitedTraffic(false)
            viewModel._isSubscriptionActive.value = false
        }
    }
}
