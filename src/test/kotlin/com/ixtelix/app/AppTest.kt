package com.ixtelix.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A test of the app as Android starts it, with the backend replacement up before Robolectric creates the App. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * Each test instance sets the system property again; the replacement itself is one for the
     * whole JVM.
     */
    protected val backend = TestBackend.start()

    companion object {
        // the App builds its API client from the setting when Robolectric creates it, before each test
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestBackend.start()
        }
    }
}
