/*
 * Builds the settings screen as one Compose column whose language, server selection, server
 * display mode, protocol and theme values all come from SettingViewModel's state flows and display
 * properties. Every choice goes back to the ViewModel through its setter, and the screen redraws
 * when the matching flow emits a new value. The theme flow decides whether the dark or light
 * colour set is passed to every child component. Each dropdown has its own expanded flag that only
 * this screen holds, so several menus can be open at the same time.
 */
package com.ixtelix.app.ui.screens.setting

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.ui.components.AnimatedDropdownMenu
import com.ixtelix.app.ui.components.ProtocolOption
import com.ixtelix.app.ui.components.SettingItem
import com.ixtelix.app.ui.theme.SettingsBackgroundDark
import com.ixtelix.app.ui.theme.SettingsBackgroundLight
import com.ixtelix.app.ui.theme.SettingsSecondaryTextDark
import com.ixtelix.app.ui.theme.SettingsSecondaryTextLight
import com.ixtelix.app.ui.theme.SettingsTextDark
import com.ixtelix.app.ui.theme.SettingsTextLight
import com.ixtelix.app.ui.theme.ThemeMode

/**
 * Renders the settings UI. With a null navController the home button does nothing, and the
 * ViewModel comes from Hilt unless a caller passes one.
 */
@Composable
fun SettingScreen(
    navController: NavController? = null,
    viewModel: SettingViewModel = hiltViewModel()
) {
    // State همگام‌سازی دستی با observe
    var localLanguage by remember { mutableStateOf(viewModel.displayLanguage) }
    // These local copies start from the ViewModel's current values and are overwritten by the
    // effects below. Of them, only localProtocol is read when drawing.
    var localServerSelection by remember { mutableStateOf(viewModel.serverSelectionMode.value) }
    // This holds the protocol string that the two ProtocolOption rows compare against.
    var localProtocol by remember { mutableStateOf(viewModel.selectedProtocol.value) }
    var localServerDisplayMode by remember { mutableStateOf(viewModel.serverDisplayMode.value) }

    // مشاهده تغییرات
    val selectedTheme by viewModel.selectedTheme.collectAsState()
    // The when has no else branch, so the compiler requires it to cover every ThemeMode value. A
    // new mode needs a branch here.
    val isDarkTheme = when (selectedTheme) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        // AUTO follows the device's dark-mode setting and is checked again on each recomposition.
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }

    // collectAsState makes the screen recompose when the flow emits, and the value is also the key
    // of the effect below.
    val currentLanguage by viewModel.selectedLanguage.collectAsState()
    // The effect restarts each time the key changes and copies the flow's latest value into local
    // state. This happens after the composition in which the change appeared.
    LaunchedEffect(currentLanguage) {
        // This reads selectedLanguage, while the initial value came from displayLanguage.
        localLanguage = viewModel.selectedLanguage.value
    }

    // Same pattern as the language: a new emission restarts the effect and refreshes the local
    // copy.
    val currentServerSelection by viewModel.serverSelectionMode.collectAsState()
    LaunchedEffect(currentServerSelection) {
        localServerSelection = viewModel.serverSelectionMode.value
    }

    val currentProtocol by viewModel.selectedProtocol.collectAsState()
    // After setProtocol, the radio selection moves only once selectedProtocol emits and this
    // effect writes localProtocol.
    LaunchedEffect(currentProtocol) {
        localProtocol = viewModel.selectedProtocol.value
    }

    val currentServerDisplayMode by viewModel.serverDisplayMode.collectAsState()
    LaunchedEffect(currentServerDisplayMode) {
        localServerDisplayMode = viewModel.serverDisplayMode.value
    }

    // Dropdown flags are separate booleans and are never reset together, so opening one menu
    // leaves the others as they were.
    var languageDropdownExpanded by remember { mutableStateOf(false) }
    var themeDropdownExpanded by remember { mutableStateOf(false) }
    var serverSelectionDropdownExpanded by remember { mutableStateOf(false) }
    var serverDisplayModeExpanded by remember { mutableStateOf(false) }

    // This is joined each composition, so a resource reading "Version" and appVersion "1.2.0" give
    // "Version 1.2.0".
    val versionText = stringResource(R.string.version) + " " + viewModel.appVersion

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) SettingsBackgroundDark else SettingsBackgroundLight)
            .padding(30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Header با دکمه بازگشت
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This title uses the primary text colour, picked by the same isDarkTheme flag as the
            // background.
            Text(
                text = stringResource(R.string.settings),
                color = if (isDarkTheme) SettingsTextDark else SettingsTextLight,
                fontSize = 28.sp,
                fontWeight = FontWeight.Light
            )
            // The route is the literal "main_screen", and the safe call skips navigation when no
            // controller was given.
            IconButton(onClick = {
                navController?.navigate("main_screen")
            }) {
                // SettingHomeIcon returns a function, which is invoked here so the icon is emitted
                // inside the button.
                SettingHomeIcon(isDarkTheme).invoke()
            }
        }

        // This spacing separates the header from the first setting row.
        Spacer(modifier = Modifier.height(16.dp))

        // Language Setting
        SettingItem(
            label = stringResource(R.string.language),
            value = viewModel.displayLanguage,
            isExpanded = languageDropdownExpanded,
            onClick = { languageDropdownExpanded = !languageDropdownExpanded },
            isDarkTheme = isDarkTheme
        )

        // The language list is hard-coded with each language named in its own script, and the
        // chosen string is passed to setLanguage as is before the menu closes.
        AnimatedDropdownMenu(
            expanded = languageDropdownExpanded,
            items = listOf("English", "فارسی", "کوردی"),
            selectedItem = viewModel.displayLanguage,
            onItemSelected = { language ->
                viewModel.setLanguage(language)
                languageDropdownExpanded = false
            },
            isDarkTheme = isDarkTheme
        )

        // Server Selection Mode with Best/First options
        SettingItem(
            label = stringResource(R.string.server_selection_mode),
            value = viewModel.displayServerSelection,
            isExpanded = serverSelectionDropdownExpanded,
            onClick = { serverSelectionDropdownExpanded = !serverSelectionDropdownExpanded },
            isDarkTheme = isDarkTheme
        )

        // The items are localized resource strings, so setServerSelectionMode receives the
        // translated label and not a fixed key.
        AnimatedDropdownMenu(
            expanded = serverSelectionDropdownExpanded,
            items = listOf(
                stringResource(R.string.best_server),
                stringResource(R.string.first_server)
            ),
            selectedItem = viewModel.displayServerSelection,
            onItemSelected = { selection ->
                viewModel.setServerSelectionMode(selection)
                serverSelectionDropdownExpanded = false
            },
            isDarkTheme = isDarkTheme
        )

        // Server Display Mode Setting
        SettingItem(
            label = stringResource(R.string.server_display_mode),
            value = viewModel.displayServerDisplayMode,
            isExpanded = serverDisplayModeExpanded,
            onClick = { serverDisplayModeExpanded = !serverDisplayModeExpanded },
            isDarkTheme = isDarkTheme
        )

        // As above, setServerDisplayMode gets the displayed text of the chosen option, and the
        // menu then closes.
        AnimatedDropdownMenu(
            expanded = serverDisplayModeExpanded,
            items = listOf(
                stringResource(R.string.server_split),
                stringResource(R.string.country_split)
            ),
            selectedItem = viewModel.displayServerDisplayMode,
            onItemSelected = { mode ->
                viewModel.setServerDisplayMode(mode)
                serverDisplayModeExpanded = false
            },
            isDarkTheme = isDarkTheme
        )

        // This gap separates the dropdown settings from the protocol section heading.
        Spacer(modifier = Modifier.height(16.dp))

        // Protocol Section
        Text(
            text = stringResource(R.string.protocol_mode),
            color = if (isDarkTheme) SettingsTextDark else SettingsTextLight,
            fontSize = 18.sp,
            fontWeight = FontWeight.Light
        )

        // This spacing keeps the protocol heading close to its two options.
        Spacer(modifier = Modifier.height(8.dp))

        // Selection compares against the same literal that onSelect sends, so "OpenVPN" must match
        // the ViewModel's stored value exactly for the row to show as selected.
        ProtocolOption(
            title = stringResource(R.string.open_vpn),
            description = stringResource(R.string.open_vpn_text),
            isSelected = localProtocol == "OpenVPN",
            onSelect = { viewModel.setProtocol("OpenVPN") },
            isDarkTheme = isDarkTheme
        )

        // The V2Ray option follows the same literal match as the OpenVPN row.
        ProtocolOption(
            title = stringResource(R.string.v2ray_xray),
            description = stringResource(R.string.v2ray_xray_text),
            isSelected = localProtocol == "V2Ray",
            onSelect = { viewModel.setProtocol("V2Ray") },
            isDarkTheme = isDarkTheme
        )

        // Theme Mode Setting
        SettingItem(
            label = stringResource(R.string.theme_mode),
            value = viewModel.displayTheme,
            isExpanded = themeDropdownExpanded,
            onClick = { themeDropdownExpanded = !themeDropdownExpanded },
            isDarkTheme = isDarkTheme
        )

        // There are three theme labels, and choosing one calls setTheme. The colours change only
        // after selectedTheme emits and isDarkTheme is worked out again.
        AnimatedDropdownMenu(
            expanded = themeDropdownExpanded,
            items = listOf(
                stringResource(R.string.light_theme),
                stringResource(R.string.dark_theme),
                stringResource(R.string.auto_theme)
            ),
            selectedItem = viewModel.displayTheme,
            onItemSelected = { theme ->
                viewModel.setTheme(theme)
                themeDropdownExpanded = false
            },
            isDarkTheme = isDarkTheme
        )

        // A weight inside a fillMaxSize Column takes up all leftover height, which pushes the
        // version text to the bottom edge.
        Spacer(modifier = Modifier.weight(1f))

        // Version Text
        Text(
            text = versionText,
            color = if (isDarkTheme) SettingsSecondaryTextDark else SettingsSecondaryTextLight,
            fontSize = 14.sp,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}
