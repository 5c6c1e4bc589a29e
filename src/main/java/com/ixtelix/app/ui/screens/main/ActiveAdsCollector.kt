/*
 * Filters each emitted advertisement list down to displayable entries and publishes the result to
 * the view model's advertisement state.
 */
package com.ixtelix.app.ui.screens.main

import com.ixtelix.app.data.models.Advertisement

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class ActiveAdsCollector(private val viewModel: MainScreenViewModel) : FlowCollector<List<Advertisement>> {
    override suspend fun emit(value: List<Advertisement>) {
        // An ad missing either its image URL or its target URL is dropped, and an empty input
        // publishes an empty list.
        val activeAds = value.filter { it.imageUrl.isNotEmpty() && it.targetUrl.isNotEmpty() }
        Timber.d("✅ Active Ads: $activeAds")
        viewModel._advertisements.value = activeAds
    }
}
