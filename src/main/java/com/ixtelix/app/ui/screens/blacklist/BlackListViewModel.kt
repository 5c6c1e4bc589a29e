/*
 * Holds the block-list screen's state as three StateFlows: a global blocking switch starting off,
 * a mode string starting at "all", and a list of four apps, all unblocked. Each private mutable
 * flow backs a read-only public one. Outside callers change state only through the three methods,
 * and collectors receive each new value.
 */
package com.ixtelix.app.ui.screens.blacklist

import androidx.compose.ui.graphics.Color
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

// -------------------------------------------------------
// ViewModel: BlackListViewModel
// -------------------------------------------------------

@HiltViewModel
class BlackListViewModel @Inject constructor() : ViewModel() {
    // Blocking සක්‍රීයද යන්න තීරණය කරන State
    private val _isBlockingEnabled = MutableStateFlow(false)
    val isBlockingEnabled: StateFlow<Boolean> = _isBlockingEnabled

    // තෝරාගත් Blocking Mode එක නියෝජනය කරන State
    private val _selectedBlockingMode = MutableStateFlow("all")
    val selectedBlockingMode: StateFlow<String> = _selectedBlockingMode

    // App List එක නියෝජනය කරන State
    private val _blockedApps = MutableStateFlow(
        listOf(
            AppItem("Instagram", Color(0xFFFF3D3D), false),
            AppItem("TikTok", Color(0xFF822DFF), false),
            AppItem("Youtube", Color(0xFFFF0000), false),
            AppItem("Telegram", Color(0xFF29A9E1), false)
        )
    )
    val blockedApps: StateFlow<List<AppItem>> = _blockedApps

    fun toggleBlocking() {
        _isBlockingEnabled.value = !_isBlockingEnabled.value
    }

    fun setBlockingMode(mode: String) {
        _selectedBlockingMode.value = mode
    }

    /**
     * Builds a new list in which each item whose name equals appName has isBlocked flipped, so
     * toggling "TikTok" twice returns it to false. An unknown name yields an equal list, so
     * collectors get no new value.
     */
    fun toggleAppBlock(appName: String) {
        _blockedApps.update { apps ->
            apps.map {
                if (it.name == appName) it.copy(isBlocked = !it.isBlocked) else it
            }
        }
    }
}
