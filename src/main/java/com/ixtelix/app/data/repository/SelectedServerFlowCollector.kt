/*
 * Maps each Preferences snapshot to the stored selected-server name and forwards it downstream.
 */
package com.ixtelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SelectedServerFlowCollector(
    private val downstream: FlowCollector<String>,
    private val repository: SettingsRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key yields "Best Server", so downstream gets one value per snapshot.
        downstream.emit(value[repository.SELECTED_SERVER_KEY] ?: "Best Server")
    }
}
