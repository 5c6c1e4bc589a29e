/*
 * Exposes a Preferences flow as a flow of protocol strings by wrapping each collector in a
 * ProtocolFlowCollector.
 */
package com.ixtelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ProtocolFlow(
    private val upstream: Flow<Preferences>,
    private val repository: SettingsRepository
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each collect call collects upstream again with a new wrapper.
        upstream.collect(ProtocolFlowCollector(collector, repository))
    }
}
