/*
 * Holds the info screen's state as StateFlows: fixed app and OpenVPN version strings, the Xray
 * core version, the theme mode from ThemeManager, and a growing list of logcat lines. On creation
 * it launches two IO coroutines. The first dumps logcat once, publishes the lines, and then
 * completes dumpedLineCount with their count. The second starts a streaming logcat, waits for that
 * count, drops that many leading lines, and appends every later line on the Main dispatcher.
 * onCleared destroys the streaming process so its blocked reader ends.
 */
package com.ixtelix.app.ui.screens.info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.v2ray.V2rayController

import dagger.hilt.android.lifecycle.HiltViewModel

import java.io.BufferedReader
import java.io.InputStreamReader

import javax.inject.Inject

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

@HiltViewModel
class InfoViewModel @Inject constructor(themeManager: ThemeManager) : ViewModel() {
    private val _appVersion = MutableStateFlow("1.5")
    val appVersion: StateFlow<String> = _appVersion

    private val _xrayVersion = MutableStateFlow("")
    val xrayVersion: StateFlow<String> = _xrayVersion

    private val _openVpnVersion = MutableStateFlow("b3941ef040")
    val openVpnVersion: StateFlow<String> = _openVpnVersion

    internal val _logs = MutableStateFlow<List<String>>(emptyList())
    val logs: StateFlow<List<String>> = _logs

    // How many lines the one-time dump showed: logcat replays them before the new ones
    private val dumpedLineCount = CompletableDeferred<Int>()
    @Volatile private var logcatProcess: Process? = null

    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    init {
        // Removes every occurrence of "dev7 customized" from the core version; spaces around it
        // stay.
        _xrayVersion.value = V2rayController.getCoreVersion().replace("dev7 customized", "")

        // سطرهای قبلی لاگ‌ها (static logs)
        viewModelScope.launch(Dispatchers.IO) {
            val existingLogs = getLogcatLogsOnce()
            withContext(Dispatchers.Main) {
                // The dump replaces the whole list before dumpedLineCount completes, so every
                // streamed append lands after it.
                _logs.value = existingLogs
            }
            dumpedLineCount.complete(existingLogs.size)
        }

        // لاگ‌های جدید (realtime)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val process = Runtime.getRuntime().exec("logcat").also { logcatProcess = it }
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                // Example: a 500-line dump makes the loop drop the first 500 streamed lines and
                // append from the 501st on.
                var replayedLines = dumpedLineCount.await()
                while (true) {
                    // A null from readLine means the stream ended, which stops the loop; an
                    // IOException goes to the catch instead.
                    val line = reader.readLine() ?: break
                    if (replayedLines-- > 0) continue
                    // وقتی لاگ جدید اومد، فوراً به StateFlow اضافه بشه
                    withContext(Dispatchers.Main) {
                        addLog(line)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                logcatProcess?.destroy()
            }
        }
    }

    // The streaming logcat blocks its reader until it ends: end it with the view model
    override fun onCleared() {
        logcatProcess?.destroy()
    }

    // یک بار همه لاگ‌های قبلی رو بخونه (نه مداوم)
    private fun getLogcatLogsOnce(): List<String> {
        val list = mutableListOf<String>()
        try {
            val process = Runtime.getRuntime().exec("logcat -d")
            BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                var line = reader.readLine()
                while (line != null) {
                    list.add(line)
                    line = reader.readLine()
                }
            }
            // waitFor runs only after the output is fully read. On any exception, the lines read
            // so far are still returned.
            process.waitFor()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    // اضافه کردن یک خط جدید
    fun addLog(newLog: String) {
        // update applies the append atomically and builds a new list each time, so collectors see
        // a new value.
        _logs.update { currentLogs ->
            currentLogs + newLog
        }
    }
}
