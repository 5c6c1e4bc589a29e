/*
 * Checks that choices on the settings screen reach the rest of the app. Each language or theme
 * change starts a new MainActivity, and relaunching the last one must come up in English and in
 * light mode. Server settings (first server, country split, V2Ray) must change the main screen's
 * list and how connect tests servers, seen through the server test manager's message flow. After
 * each test the V2Ray engine is stopped and the preference store is cleared, so no choice leaks
 * into the next test.
 */
package com.ixtelix.app.ui.screens.setting

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.MainActivity
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.data.repository.dataStore
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.signInNewUser
import com.ixtelix.app.startToMainScreen
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.v2ray.V2rayController
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SettingScreenTest : AppTest() {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** Opens the settings from the main screen's menu. */
    private fun openSettings() {
        compose.onNodeWithContentDescription("Menu").performClick()
        compose.onNodeWithText("Settings").performClick()
    }

    /** Opens the dropdown that shows [current] and picks [choice]. */
    private fun choose(current: String, choice: String) {
        compose.onNodeWithText(current).performClick()
        compose.onNodeWithText(choice).performClick()
    }

    @Test
    fun languageAndThemeApplyWhenTheAppRestarts() {
        val restarts = mutableListOf<Intent>()
        startToMainScreen(compose).use {
            openSettings()
            // Each pair is the dropdown's current text and the choice to make. Each change must
            // start exactly one activity before the next change.
            for ((current, choice) in listOf("فارسی" to "English", "Dark" to "Light")) {
                choose(current, choice)
                // nextStartedActivity is used up as it is read, so each start is added to restarts
                // once. Null means no start has happened yet.
                eventually(10_000, compose) { shadowOf(app).nextStartedActivity?.let { restarts += it } != null }
            }
        }
        // Both starts must target MainActivity. Only the last one is relaunched, and it must show
        // both choices.
        assertEquals(List(2) { MainActivity::class.java.name }, restarts.map { it.component!!.className })
        ActivityScenario.launch<MainActivity>(restarts.last()).use { scenario ->
            scenario.onActivity { assertEquals("en", it.resources.configuration.locales[0].language) }
            eventually(10_000, compose) {
                var mode: ThemeMode? = null
                // onActivity's action returns nothing, so the mode is copied out and compared
                // outside it.
                scenario.onActivity { mode = it.themeManager.themeMode.value }
                mode == ThemeMode.LIGHT
            }
        }
    }

    @Test
    fun serverSettingsAreReadByTheMainScreenAndItsConnect() {
        // OpenVPN was chosen before, so V2Ray's candidates (Netherlands 1 first) differ from the stored ones (Germany 1 first)
        runBlocking { SettingsRepository(app).saveProtocol("OpenVPN") }
        signInNewUser(subscribed = true)
        startToMainScreen(compose, "Best OpenVPN server").use { scenario ->
            openSettings()
            choose("Best server", "First server")
            choose("Server split", "Country split")
            compose.onNodeWithText("V2Ray / Xray").performClick()
            compose.onNodeWithContentDescription("Home").performClick()

            compose.onNodeWithText("Best V2Ray server").performClick()
            eventually(10_000, compose) { shows(compose, "2 Servers") && !shows(compose, "United States 1") }

            val messages = CopyOnWriteArrayList<String>()
            val listening = CoroutineScope(Dispatchers.Default)
            scenario.onActivity {
                // UNDISPATCHED starts collecting at once, before the taps below, so no message
                // sent during connect is missed.
                listening.launch(start = CoroutineStart.UNDISPATCHED) {
                    it.mainScreenViewModel.serverTestManager.messageDispatcher.messageFlow.collect { message -> messages += message }
                }
            }
            compose.onNodeWithContentDescription("Logo").performClick() // closes the server list
            compose.onNodeWithContentDescription("Logo").performClick()
            eventually(20_000, compose) { "First working server selected: Netherlands 1" in messages }
            // There must be exactly one Testing line, so first-server mode stopped at the first
            // candidate that worked.
            assertEquals(listOf("Testing server: Netherlands 1..."), messages.filter { it.startsWith("Testing server") })
            listening.cancel()
        }
    }

    @After
    fun resetSettings() = runBlocking {
        V2rayController.stopV2ray(app)
        app.dataStore.edit { it.clear() }
        // JUnit runs only void methods, and Unit keeps the edited Preferences from becoming
        // runBlocking's result.
        Unit
    }
}
