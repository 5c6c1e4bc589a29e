/*
 * Checks the info screen's version lines and live log, and the log follower inside InfoViewModel.
 * Lines logged before the model exists must appear once, new lines must arrive while it lives, and
 * the tail process it starts must end when its store is cleared. Log lines are matched in the form
 * level letter, slash, tag, colon, message.
 */
package com.ixtelix.app.ui.screens.info

import android.util.Log
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.test.core.app.ApplicationProvider
import com.ixtelix.app.AppTest
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.eventually
import com.ixtelix.app.shows
import com.ixtelix.app.startToMainScreen
import com.ixtelix.app.ui.theme.ThemeManager
import org.junit.Assert.assertEquals
import org.junit.Test

class InfoScreenTest : AppTest() {
    @Test
    fun showsTheVersionsAndTheAppsLogAsItIsWritten() {
        startToMainScreen(compose).use {
            compose.onNodeWithContentDescription("Menu").performClick()
            compose.onNodeWithText("Logs and info").performClick()
            compose.onNodeWithText("App version: 1.5").assertExists()
            compose.onNodeWithText("Xray core version: Xray stand-in 1.0.0").assertExists()
            compose.onNodeWithText("Real-time logs").assertExists()
            Log.i("InfoScreenTest", "written while the info screen shows")
            // A line logged while the screen is open must reach the log list within ten seconds.
            eventually(10_000, compose) { shows(compose, "I/InfoScreenTest: written while the info screen shows") }
        }
    }

    @Test
    fun earlierLinesShowOnceAndTheFollowingLogcatEndsWithTheViewModel() {
        Log.i("InfoScreenTest", "written before the view model")
        // Counts descendant processes of this JVM whose command ends in tail.
        val followers = { ProcessHandle.current().descendants().filter { it.info().command().orElse("").endsWith("tail") }.count() }
        // The count is taken before the model exists, so the change can be measured.
        val before = followers()
        val store = ViewModelStore()
        val model = ViewModelProvider(store, viewModelFactory {
            initializer { InfoViewModel(ThemeManager(SettingsRepository(ApplicationProvider.getApplicationContext()))) }
        })[InfoViewModel::class.java]
        // Lines written before the model was created are caught up from the existing log.
        eventually { "I/InfoScreenTest: written before the view model" in model.logs.value }
        Log.i("InfoScreenTest", "written after it")
        eventually { "I/InfoScreenTest: written after it" in model.logs.value }
        // Exactly one copy shows that the catch-up and the live follow do not both deliver the
        // same line.
        assertEquals(1, model.logs.value.count { it == "I/InfoScreenTest: written before the view model" })
        // Creating the model starts exactly one extra follower.
        assertEquals(before + 1, followers())
        store.clear()
        // Clearing the store clears the model, which must stop its follower, so the count returns
        // to where it began.
        eventually { followers() == before }
    }
}
