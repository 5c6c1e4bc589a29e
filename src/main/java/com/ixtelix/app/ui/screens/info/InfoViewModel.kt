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

    val themeMode: StateFlow<ThemeMode> = themeManager.themeMode

    init {
        _xrayVersion.value = V2rayController.getCoreVersion().replace("dev7 customized", "")

        // سطرهای قبلی لاگ‌ها (static logs)
        viewModelScope.launch(Dispatchers.IO) {
            val existingLogs = getLogcatLogsOnce()
            withContext(Dispatchers.Main) {
                _logs.value = existingLogs
            }
        }

        // لاگ‌های جدید (realtime)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val process = Runtime.getRuntime().exec("logcat")
                val reader = BufferedReader(InputStreamReader(process.inputStream))
                while (true) {
                    val line = reader.readLine() ?: break
                    // وقتی لاگ جدید اومد، فوراً به StateFlow اضافه بشه
                    withContext(Dispatchers.Main) {
                        addLog(line)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // یک بار همه لاگ‌های قبلی رو بخونه (نه مداوم)
    private fun getLogcatLogsOnce(): List<String> {
        val list = mutableListOf<String>()
        try {
            val process = Runtime.getRuntime().exec("logcat -d")
            val reader = BufferedReader(InputStreamReader(process.inputStream))
            var line = reader.readLine()
            while (line != null) {
                list.add(line)
                line = reader.readLine()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    // اضافه کردن یک خط جدید
    fun addLog(newLog: String) {
        _logs.update { currentLogs ->
            currentLogs + newLog
        }
    }
}
