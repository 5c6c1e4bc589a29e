// The host's part of the start command (README): Robolectric stands in for the Android device. It starts the
// backend replacement on 127.0.0.1, points the app at it (-Dixtelix.backend), launches the launcher activity
// MainActivity the way Android does, lets the splash run, then plays the steps given in -Dixtelix.steps
// (what a user's taps and typing or a run's own calls on the replacement would do), prints the texts of the
// screen it lands on and saves a screenshot (-Dixtelix.screenshot, default target/start-screen.png).
package com.ixtelix.host

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.ixtelix.app.MainActivity
import com.ixtelix.stubs.backend.BackendReplacement
import java.io.File
import java.io.FileOutputStream
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()
    private var scenario: ActivityScenario<MainActivity>? = null

    @Test
    fun start() {
        compose.mainClock.autoAdvance = false // run() advances the frames; the connected ripples never end
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            this.scenario = scenario
            run(6_000)
            System.getProperty("ixtelix.steps").orEmpty().split(';').filter { it.isNotBlank() }.forEach { step ->
                println("step: $step")
                val (verb, arg) = step.trim().split(':', limit = 2).let { it[0] to it.getOrElse(1) { "" } }
                when (verb) {
                    "tap" -> tap(arg)
                    "type" -> arg.split('=', limit = 2).let { (label, value) -> type(label, value) }
                    "otp" -> type("Enter the code", backend.otpFor(arg))
                    "tapAt" -> arg.split(',').map { it.trim().toFloat() }.let { (x, y) -> scenario.onActivity { tapAt(it, x, y) } }
                    "wait" -> waitFor(arg)
                    "sleep" -> run(arg.toLong())
                    "grant" -> backend.grantSubscription(checkNotNull(backend.userByEmailOrPhone(arg)) { "no user $arg" }, 1)
                    else -> error("unknown step $step")
                }
                run(1_500)
            }
            println("backend: ${backend.log}")
            println("screen:")
            screenTexts().forEach { println("  $it") }
            scenario.onActivity { activity -> screenshot(activity) }
        }
    }

    companion object {
        lateinit var backend: BackendReplacement

        // before Robolectric creates the App, which builds its API client from the setting
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = BackendReplacement().start()
            System.setProperty("ixtelix.backend", backend.url())
        }
    }

    /** Lets the app run for [millis] of its time: the main looper, its frames and the network. */
    private fun run(millis: Long) {
        repeat((millis / 50).toInt()) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            compose.mainClock.advanceTimeBy(50)
            Thread.sleep(5)
            // a device draws its frames, and what the app draws may start work (Coil loads an image at its drawn size)
            if (it % 10 == 9) scenario?.onActivity { activity -> draw(activity) }
        }
    }

    private fun waitFor(text: String) {
        val end = System.currentTimeMillis() + 60_000
        while (screenTexts().none { text in it }) {
            check(System.currentTimeMillis() < end) { "\"$text\" did not show" }
            run(200)
        }
    }

    private fun tap(text: String) {
        if (!Screen.tapInDialog(text)) compose.onAllNodes((hasText(text) or hasContentDescription(text)) and hasClickAction())[0].performClick()
    }

    private fun type(label: String, value: String) =
        compose.onAllNodes(hasSetTextAction() and hasText(label))[0].performTextInput(value)

    /** A finger's tap at [x], [y] of the window, in the screenshot's pixels. */
    private fun tapAt(activity: MainActivity, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            activity.window.decorView.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** The texts on the screen and in its dialogs, a node a line. */
    private fun screenTexts(): List<String> {
        val screen = runCatching { Screen.all(compose.onRoot().fetchSemanticsNode()) }.getOrDefault(emptyList())
        return (screen + Screen.dialogNodes()).map { Screen.texts(it).joinToString(" | ") }.filter { it.isNotBlank() }
    }

    private fun screenshot(activity: MainActivity) {
        val bitmap = draw(activity)
        val file = File(System.getProperty("ixtelix.screenshot", "target/start-screen.png"))
        file.absoluteFile.parentFile.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }

    /** The window and its dialogs, drawn. */
    private fun draw(activity: MainActivity): Bitmap {
        val decor = activity.window.decorView
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        decor.draw(canvas)
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            val view = dialog.window!!.decorView
            canvas.save()
            canvas.translate((decor.width - view.width) / 2f, (decor.height - view.height) / 2f)
            view.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }
}
