/*
 * Persists user settings (language, theme, server choice, protocol, server display mode, selected
 * server) as string entries in a Preferences DataStore reached through context.dataStore. Reads
 * are exposed as Flows derived from the store's data stream, and each save method writes one key
 * inside an edit transaction. As a singleton, one instance serves every injection site.
 */
package com.ixtelix.app.data.repository

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

@Singleton
class SettingsRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * These keys are internal so that code in the same module can read them, including the flow
     * objects that are handed this repository.
     */
    internal val LANGUAGE_KEY = stringPreferencesKey("language")
    internal val THEME_KEY = stringPreferencesKey("theme")
    internal val SERVER_SELECTION_KEY = stringPreferencesKey("server_selection")
    internal val PROTOCOL_KEY = stringPreferencesKey("protocol")

    /**
     * Re-emits whenever any key in the store changes. With no stored language, for example on
     * first launch, it yields "fa".
     */
    val language: Flow<String> = context.dataStore.data.map {
        it[LANGUAGE_KEY] ?: "fa"
    }

    val theme: Flow<String> = context.dataStore.data.map {
        it[THEME_KEY] ?: "Dark"
    }

    val serverSelection: Flow<String> = context.dataStore.data.map {
        it[SERVER_SELECTION_KEY] ?: "Best Server"
    }

    /**
     * Built from the raw data stream and this repository instead of a map with a default.
     */
    val protocol: Flow<String> = ProtocolFlow(context.dataStore.data, this)

    /**
     * edit suspends until the write is committed and returns the preferences snapshot after the
     * change.
     */
    suspend fun saveLanguage(lang: String): Preferences {
        return context.dataStore.edit { it[LANGUAGE_KEY] = lang }
    }

    suspend fun saveTheme(theme: String): Preferences {
        return context.dataStore.edit { it[THEME_KEY] = theme }
    }

    suspend fun saveServerSelection(selection: String): Preferences {
        return context.dataStore.edit { it[SERVER_SELECTION_KEY] = selection }
    }

    suspend fun saveProtocol(protocol: String): Preferences {
        return context.dataStore.edit { it[PROTOCOL_KEY] = protocol }
    }

    internal val SERVER_DISPLAY_MODE_KEY = stringPreferencesKey("server_display_mode")
    internal val SELECTED_SERVER_KEY = stringPreferencesKey("selected_server")

    val serverDisplayMode: Flow<String> = ServerDisplayModeFlow(context.dataStore.data, this)

    val selectedServer: Flow<String> = SelectedServerFlow(context.dataStore.data, this)

    suspend fun saveServerDisplayMode(mode: String): Preferences {
        return context.dataStore.edit { it[SERVER_DISPLAY_MODE_KEY] = mode }
    }

    suspend fun saveSelectedServer(selected: String): Preferences {
        return context.dataStore.edit { it[SELECTED_SERVER_KEY] = selected }
    }

    companion object {
        /**
         * Same string as the name given to LANGUAGE_KEY.
         */
        const val LANGUAGE_KEY_NAME = "language"
    }
}
