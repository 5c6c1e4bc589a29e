/*
 * Reacts to connectivity changes: it reloads data after an outage or on the first online signal,
 * and it flags and reports offline periods.
 */
package com.ixtelix.app.ui.screens.main

import kotlinx.coroutines.flow.FlowCollector

import timber.log.Timber

internal class OnlineStatusCollector(private val viewModel: MainScreenViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) { // اینترنت متصل است
            if (viewModel.wasOffline) {
                Timber.d("اینترنت مجدداً متصل شد، در حال بارگیری مجدد داده‌ها...")
                viewModel.updateData()
            }
            // The first online emission triggers the initial load. If that emission also follows
            // an offline period, both branches call updateData.
            if (!viewModel.initialDataLoadAttempted) {
                viewModel.updateData()
                viewModel.initialDataLoadAttempted = true
            }
            // Cleared only after both checks, because the first check reads it.
            viewModel.wasOffline = false
        } else { // اینترنت قطع است
            Timber.d("اینترنت قطع شد.")
            // Set before the message is shown, so the next online emission knows a reload is due.
            viewModel.wasOffline = true
            viewModel.showMessage("اتصال به اینترنت برقرار نیست. بعضی از قابلیت‌ها ممکن است در دسترس نباشند.")
        }
    }
}
