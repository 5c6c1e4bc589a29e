/*
 * Draws a themed server picker panel whose content comes from MainScreenViewModel state flows:
 * display mode, current selection, theme, protocol, the displayed list and the user profile.
 * ServerList collects these flows and draws three parts: a header with a mode switch and a refresh
 * button, a scrolling column that starts with a BestServerItem and continues with server or
 * country rows, and a circular down-arrow indicator. Each row's selection callback first records
 * the choice on the view model and then calls toggleServerExpansion. BestServerItem is stateless
 * and highlights itself only from the isSelected flag it is given.
 */
package com.ixtelix.app.ui.components

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtelix.app.R
import com.ixtelix.app.data.models.SelectedServer
import com.ixtelix.app.data.models.ServerListItem
import com.ixtelix.app.ui.screens.main.MainScreenViewModel
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.listItemCheckDark
import com.ixtelix.app.ui.theme.listItemCheckLight
import com.ixtelix.app.ui.theme.listItemIconDark
import com.ixtelix.app.ui.theme.listItemIconLight
import com.ixtelix.app.ui.theme.listItemSelectedBackgroundDark
import com.ixtelix.app.ui.theme.listItemSelectedBackgroundLight
import com.ixtelix.app.ui.theme.listItemSubtextDark
import com.ixtelix.app.ui.theme.listItemSubtextLight
import com.ixtelix.app.ui.theme.listItemTextDark
import com.ixtelix.app.ui.theme.listItemTextLight
import com.ixtelix.app.ui.theme.serverListBackgroundDark
import com.ixtelix.app.ui.theme.serverListBackgroundLight
import com.ixtelix.app.ui.theme.serverListIconDark
import com.ixtelix.app.ui.theme.serverListIconLight
import com.ixtelix.app.ui.theme.serverListSwitchDark
import com.ixtelix.app.ui.theme.serverListSwitchLight
import com.ixtelix.app.ui.theme.serverListTextDark
import com.ixtelix.app.ui.theme.serverListTextLight
import com.ixtelix.app.ui.theme.white

/**
 * The modifier parameter is applied to the inner scrolling column, not to the outer Column, so
 * callers size only the list area.
 */
@Composable
fun ServerList(modifier: Modifier, viewModel: MainScreenViewModel) {

    // Collect server display mode
    val serverDisplayMode by viewModel.serverDisplayMode.collectAsState("Server Split")
    // The mode is compared as a plain string. Any value other than "Country Split", including the
    // "Server Split" initial value used before the flow emits, leaves the switch unchecked.
    val isCountrySplit = serverDisplayMode == "Country Split"

    // Collect and determine selected server
    val selectedServer by viewModel.selectedServer.collectAsState()
    // Only a ServerItem selection yields a server. Best-server and country selections give null,
    // so no ServerItem row receives a matching server to compare against.
    val currentSelectedServer = when (selectedServer) {
        is SelectedServer.ServerItem -> (selectedServer as SelectedServer.ServerItem).server
        else -> null
    }
    // Only a CountryItem selection yields a country name. Every other selection gives an empty
    // string, which is passed to each CountryItem for comparison.
    val selectedServerCountry = when (selectedServer) {
        is SelectedServer.CountryItem -> (selectedServer as SelectedServer.CountryItem).country
        else -> ""
    }

    // Collect current theme
    val currentTheme by viewModel.themeManager.themeMode.collectAsState()
    // AUTO defers to the system setting, so AUTO with the system in dark mode gives true. DARK
    // always gives true, and any other mode uses the light palette.
    val isDarkTheme = currentTheme == ThemeMode.DARK || (currentTheme == ThemeMode.AUTO && isSystemInDarkTheme())

    val currentProtocol by viewModel.currentProtocol.collectAsState()

    // Animation for refresh button
    var rotationState by remember {
        // Holds the cumulative target angle. It is remembered so the value survives recomposition
        // and keeps growing with each tap.
        mutableFloatStateOf(0f)
    }

    // Animates from the current angle to rotationState over 1500 ms. Each tap adds 360, so the
    // target goes 0 → 360 → 720 and the icon makes one full turn per tap, ending in the same
    // visual orientation.
    val rotation by animateFloatAsState(
        targetValue = rotationState,
        animationSpec = tween(durationMillis = 1500),
        label = ""
    )

    // Padding is applied before background, so the colored area sits inside the 15 dp margin.
    Column(
        modifier = Modifier
            .padding(15.dp)
            .background(
                color = if (isDarkTheme) serverListBackgroundDark else serverListBackgroundLight
            ),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the title all leftover width, which pushes the switch group and
            // refresh button to the right edge.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.select_server),
                fontSize = 18.sp,
                fontWeight = FontWeight.Light,
                color = if (isDarkTheme) {
                    serverListTextDark
                } else {
                    serverListTextLight
                }
            )

            Row(
                modifier = Modifier.wrapContentWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.icons8_server_96),
                    contentDescription = "Server Button",
                    modifier = Modifier.size(12.dp),
                    tint = if (isDarkTheme) serverListIconDark else serverListIconLight
                )

                // Checked is derived from the collected mode. Toggling only asks the view model
                // for the new string, and the switch changes once serverDisplayMode emits it back.
                Switch(
                    checked = isCountrySplit,
                    onCheckedChange = {
                        val newMode = if (it) "Country Split" else "Server Split"
                        viewModel.setServerDisplayMode(newMode)
                    },
                    modifier = Modifier.scale(0.7f),
                    colors = SwitchDefaults.colors(
                        uncheckedThumbColor = if (isDarkTheme) serverListIconDark else serverListIconLight,
                        uncheckedTrackColor = Color.Transparent,
                        checkedThumbColor = if (isDarkTheme) serverListSwitchDark else serverListSwitchLight,
                        checkedTrackColor = Color.Transparent,
                        checkedBorderColor = if (isDarkTheme) serverListSwitchDark else serverListSwitchLight,
                        uncheckedBorderColor = if (isDarkTheme) serverListIconDark else serverListIconLight
                    )
                )

                Icon(
                    painter = painterResource(id = R.drawable.icons8_earth_96),
                    contentDescription = "Earth Button",
                    modifier = Modifier.size(15.dp),
                    tint = if (isDarkTheme) serverListIconDark else serverListIconLight
                )
            }

            // Separates the switch group from the refresh button by a fixed 10 dp.
            Spacer(modifier = Modifier.width(10.dp))
            // The spin starts immediately on tap and runs its fixed 1500 ms. It is not tied to
            // when updateServers finishes.
            IconButton(
                onClick = {
                    rotationState += 360f
                    viewModel.updateServers()
                }
            ) {
                Icon(
                    painter = painterResource(id = R.drawable.icons8_refresh_96),
                    contentDescription = "Refresh Button",
                    modifier = Modifier
                        .size(25.dp)
                        .graphicsLayer(rotationZ = rotation),
                    tint = if (isDarkTheme) {
                        serverListTextDark
                    } else {
                        serverListTextLight
                    }
                )
            }
        }

        // The caller's modifier lands here, so any height constraint it carries bounds the
        // scrollable area.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.Start
        ) {
            // Best Server Item
            val bestServerText = if (currentProtocol == "OpenVPN") {
                // Only the exact string "OpenVPN" selects the OpenVPN label. Any other protocol
                // value shows the V2Ray text.
                stringResource(R.string.best_server_openvpn)
            } else {
                stringResource(R.string.best_server_v2ray)
            }

            // The best-server row is highlighted purely from the selection's type, independent of
            // display mode.
            val isBestServerSelected = selectedServer is SelectedServer.BestServer

            // Always shown first, whichever mode is active. Selecting it records the choice and
            // then calls toggleServerExpansion, in the same order as the other rows.
            BestServerItem(
                text = bestServerText,
                isSelected = isBestServerSelected,
                onSelect = {
                    viewModel.selectBestServer()
                    viewModel.toggleServerExpansion()
                },
                isDarkTheme = isDarkTheme
            )

            Spacer(modifier = Modifier.height(5.dp))

            // The list is read from state on each recomposition, so a new emission from the view
            // model rebuilds every row below.
            val displayedServerList = viewModel.displayedServerList.collectAsState()

            // Rows are built in a plain loop inside a scrolling Column, so every item is composed
            // even when it is off screen.
            for (item in displayedServerList.value) {

                when (item) {
                    is ServerListItem.ServerItemData -> {
                        // Subscription status from the user profile
                        val userProfile by viewModel.userProfile.collectAsState()
                        // A missing profile or missing subscription counts as inactive, so such
                        // users are treated as non-premium.
                        val subscriptionActive = userProfile?.subscription?.isActive ?: false
                        // Each row gets the same selected server and decides its own highlight by
                        // comparing it with item.server.
                        ServerItem(
                            server = item.server,
                            selectedServer = currentSelectedServer,
                            isPremiumUser = subscriptionActive,
                            onSelect = {
                                viewModel.selectServer(item.server)
                                viewModel.toggleServerExpansion()
                            },
                            viewModel = viewModel
                        )
                    }
                    is ServerListItem.CountryItemData -> {
                        // The count shown comes from the size of the item's servers list.
                        // Selection passes both the name and the code to the view model, while
                        // highlighting compares only the name.
                        CountryItem(
                            countryName = item.countryName,
                            countryCode = item.countryCode,
                            serverCount = item.servers.size,
                            selectedCountry = selectedServerCountry,
                            onSelect = {
                                viewModel.selectCountry(item.countryName, item.countryCode)
                                viewModel.toggleServerExpansion()
                            },
                            viewModel = viewModel
                        )
                    }
                }
                // Added after every item, including the last, so the list always ends with a 5 dp
                // gap.
                Spacer(modifier = Modifier.height(5.dp))
            }
        }

        // Arrow indicator at the bottom of the list
        Box(
            modifier = Modifier
                .fillMaxWidth(0.2f)
                .size(50.dp)
                .weight(0.1f)
                .background(
                    color = if (isDarkTheme) {
                        // The indicator reuses the switch's checked color so both accents match in
                        // each theme.
                        serverListSwitchDark
                    } else {
                        serverListSwitchLight
                    },
                    shape = CircleShape
                ),
            contentAlignment = Alignment.Center
        ) {
            // Rotating KeyboardArrowUp by 180 degrees makes it point down. The enclosing Box has
            // no click handler, so it is only a visual indicator.
            Icon(
                imageVector = Icons.Filled.KeyboardArrowUp,
                contentDescription = "Open Server Icon",
                modifier = Modifier.rotate(180f),
                tint = white
            )
        }
    }
}

/**
 * A stateless row; the caller decides selection and supplies the localized title through text.
 */
@Composable
fun BestServerItem(
    text: String,
    isSelected: Boolean,
    onSelect: () -> Unit,
    isDarkTheme: Boolean
) {
    // Unselected rows are transparent, so the panel background shows through; only the selected
    // row gets a tinted fill.
    val backgroundColor = when {
        isSelected -> if (isDarkTheme) {
            listItemSelectedBackgroundDark
        } else {
            listItemSelectedBackgroundLight
        }
        else -> Color.Transparent
    }

    // Clickable comes before padding, so the padded area also counts as part of the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(8.dp)
            )
            .clickable(onClick = onSelect)
            .padding(horizontal = 15.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Fixed lightning icon at 24 dp, tinted for the current theme.
        Icon(
            painter = painterResource(id = R.drawable.icons8_lightning_100),
            contentDescription = "Best Server",
            modifier = Modifier.size(24.dp),
            tint = if (isDarkTheme) listItemIconDark else listItemIconLight
        )

        Spacer(modifier = Modifier.width(12.dp))

        // Weight 1f lets the text column take the remaining width, which keeps the check icon at
        // the row's end.
        Column(
            modifier = Modifier.weight(1f),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = text,
                color = if (isDarkTheme) listItemTextDark else listItemTextLight,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            // The subtitle is fixed and comes from a string resource; only the title changes with
            // the protocol.
            Text(
                text = stringResource(R.string.automatic_server_selection),
                color = if (isDarkTheme) listItemSubtextDark else listItemSubtextLight,
                fontSize = 12.sp
            )
        }

        // The check icon is composed only when selected. When it is absent nothing takes its
        // place, so the text column widens to fill the row.
        if (isSelected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = "Selected",
                modifier = Modifier.size(18.dp),
                tint = if (isDarkTheme) listItemCheckDark else listItemCheckLight
            )
        }
    }
}
