/*
 * Wraps the advertisement API call in a cold Flow that emits a single list each time it is
 * collected, and falls back to an empty list when the call fails or returns an error status.
 */
package com.ixtelix.app.data.repository

import com.ixtelix.app.data.api.ApiService
import com.ixtelix.app.data.models.Advertisement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import timber.log.Timber
import javax.inject.Inject

class AdvertisementRepository @Inject constructor(
    private val apiService: ApiService
) {
    fun getAdvertisements(): Flow<List<Advertisement>> = flow {
        var ads = emptyList<Advertisement>()
        try {
            val response = apiService.getAdvertisements()
            if (response.isSuccessful) {
                // A successful response with no body yields an empty list rather than null.
                ads = response.body().orEmpty()
                Timber.d("📢 Ads Loaded: $ads")
            } else {
                // A non-success status is only logged, so ads stays empty.
                Timber.e("❌ Failed to fetch advertisements: ${response.errorBody()?.string()}")
            }
        } catch (e: Exception) {
            Timber.e(e, "⚠️ Error fetching advertisements")
        }
        emit(ads) // outside the try: what the collector throws is not caught here
    }
}
