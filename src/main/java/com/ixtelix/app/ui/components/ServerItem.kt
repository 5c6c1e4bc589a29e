/*
 * Draws one clickable row in a server list and decides what a tap does. The row shows a country
 * flag, location, connection load, server name, protocol and a trailing status icon. Colors come
 * from the view model's theme mode, with AUTO resolved against the system dark setting. A tap
 * either selects the server at once or opens a warning dialog, depending on load. The dialog's
 * visibility is kept in local remembered state. getCountryFlagDrawable turns a location code into
 * a flag drawable id by reflection.
 */
package com.ixtelix.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ixtelix.app.R
import com.ixtelix.app.data.models.Server
import com.ixtelix.app.ui.screens.main.MainScreenViewModel
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.listItemCheckDark
import com.ixtelix.app.ui.theme.listItemCheckLight
import com.ixtelix.app.ui.theme.listItemSelectedBackgroundDark
import com.ixtelix.app.ui.theme.listItemSelectedBackgroundLight
import com.ixtelix.app.ui.theme.listItemSubtextDark
import com.ixtelix.app.ui.theme.listItemSubtextLight
import com.ixtelix.app.ui.theme.listItemTextDark
import com.ixtelix.app.ui.theme.listItemTextLight

/**
 * Renders the row for server; the selection is reported to viewModel.selectServer, and the
 * caller's onSelect runs only when the server is not premium or the user is premium.
 */
@Composable
fun ServerItem(
    server: Server,
    selectedServer: Server?,
    onSelect: () -> Unit,
    isPremiumUser: Boolean,
    viewModel: MainScreenViewModel
) {
    // Remembered per row across recompositions; set to true by the click handler and back to false
    // by both dialog callbacks.
    var showCrowdedDialog by remember { mutableStateOf(false) }
    // Compares by name only, so any two Server objects sharing a name both show as selected; a
    // null selectedServer means no row is selected.
    val isSelected = selectedServer?.name == server.name
    // AUTO follows the system
    val themeMode = viewModel.themeManager.themeMode.collectAsState().value.let { if (it == ThemeMode.AUTO && isSystemInDarkTheme()) ThemeMode.DARK else it }

    // Protocol icon based on server protocol
    val protocolIcon = when (server.protocols) {
        "openvpn" -> R.drawable.openvpn
        "wireguard" -> R.drawable.wireguard
        "v2ray" -> R.drawable.xtls // Using xtls as the icon for v2ray protocol
        else -> null
    }

    
    // Calculate server load percentage
    val loadPercentage = if (server.maxConnections > 0) {
        (server.currentConnections.toFloat() / server.maxConnections) * 100
    } else {
        // With maxConnections of zero or below there is no ratio to take, so the load counts as 0
        // and the row never shows as crowded. For example, 0/0 gives 0f instead of dividing by
        // zero.
        0f
    }
    // Percent threshold. For example, 45 of 50 connections gives 90f and counts as crowded, while
    // 44 of 50 gives 88f and does not; counts above the maximum give more than 100 and are crowded
    // too.
    val isServerCrowded = loadPercentage >= 90


    // Shown above the row while the flag is set; confirming goes on with the same selection path
    // as a direct tap.
    if (showCrowdedDialog) {
        CustomDialog(
            title = stringResource(id = R.string.crowded_server_title),
            message = stringResource(id = R.string.crowded_server_message),
            icon = {
                Icon(
                    imageVector = Icons.Default.Warning,
                    contentDescription = null,
                    tint = Color.Yellow
                )
            },
            onConfirm = {
                showCrowdedDialog = false
                viewModel.selectServer(server)
                if (!server.isPremium || isPremiumUser) {
                    // Premium servers are still passed to selectServer for non-premium users, but
                    // the onSelect callback is withheld for them.
                    onSelect()
                }
            },
            onDismiss = {
                showCrowdedDialog = false
            }
        )
    }
    
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                color = if (isSelected) {
                    // The selected background follows the resolved theme mode; unselected rows
                    // stay transparent so the list background shows through.
                    if (themeMode == ThemeMode.DARK) 
                        listItemSelectedBackgroundDark
                    else 
                        listItemSelectedBackgroundLight
                } else {
                    Color.Transparent
                },
                shape = RoundedCornerShape(8.dp)
            )
            .clickable {
                // Checked in order. A load of 90 percent or more asks for confirmation first, a
                // server with free slots is selected directly, and anything else also opens the
                // dialog.
                if (isServerCrowded) {
                    showCrowdedDialog = true
                } else if (server.currentConnections < server.maxConnections) {
                    // The same premium rule as the dialog's confirm path applies here, so both
                    // routes end in identical calls.
                    viewModel.selectServer(server)
                    if (!server.isPremium || isPremiumUser) {
                        onSelect()
                    }
                } else {
                    // Reached when the load is under 90 percent but no slot is free. For example,
                    // 0 current of 0 max gives a load of 0, but 0 < 0 is false, so the dialog
                    // still opens.
                    showCrowdedDialog = true
                }

            }
            .padding(horizontal = 15.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
            // Country flag from the country picker library
            Icon(
                painter =painterResource( getCountryFlagDrawable(server.locationCode)),
                contentDescription = "${server.locationCode} Flag",
                modifier = Modifier.size(24.dp),
                tint = Color.Unspecified // Use original flag colors
            )
            
            Spacer(modifier = Modifier.width(12.dp))
            
            // Server details column
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Server location (Country name)
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = server.location,
                        modifier = Modifier.weight(1f),
                        color = if (themeMode == ThemeMode.DARK) listItemTextDark else listItemTextLight,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                    
                    // Show crowded warning icon if server is crowded
                    if (isServerCrowded) {
                        // Drawn after the weighted location text, so the text shrinks to make room
                        // and the icon stays at the row's end.
                        Icon(
                            imageVector = Icons.Default.Warning,
                            contentDescription = "Crowded Server",
                            modifier = Modifier.size(16.dp),
                            tint = Color.Yellow
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                    }
                }
                
                // Server load, name and protocol below location
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Server load indicator
                    Icon(
                        painter =  painterResource( R.drawable.icons8_users_96),
                        contentDescription = "Users",
                        modifier = Modifier.size(12.dp),
                        tint = if (themeMode == ThemeMode.DARK) listItemSubtextDark else listItemSubtextLight
                    )

                    Spacer(modifier = Modifier.width(2.dp))
                    // Raw counts such as 45/50 are shown, and they turn yellow whenever the row is
                    // crowded, overriding the theme subtext color.
                    Text(
                        text = "${server.currentConnections}/${server.maxConnections}",
                        color = if (isServerCrowded) Color.Yellow else (if (themeMode == ThemeMode.DARK) listItemSubtextDark else listItemSubtextLight),
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Light
                    )

                    Spacer(modifier = Modifier.width(10.dp))
                    
                    // Server name
                    Icon(
                        painter =  painterResource( R.drawable.icons8_earth_96),
                        contentDescription = "Server",
                        modifier = Modifier.size(12.dp),
                        tint = if (themeMode == ThemeMode.DARK) listItemSubtextDark else listItemSubtextLight
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    // Server name is shown next to the load figure.
                    Text(
                        text = server.name,
                        color = if (themeMode == ThemeMode.DARK) listItemSubtextDark else listItemSubtextLight,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Light
                    )
                    
                    Spacer(modifier = Modifier.width(10.dp))
                    // Protocol icon
                    if (protocolIcon != null) {
                        // Protocols outside the three known strings get no icon, but the spacer
                        // and the text after it are still drawn.
                        Icon(
                            painter = painterResource(id = protocolIcon),
                            contentDescription = "Protocol",
                            modifier = Modifier.size(12.dp),
                            tint = Color.Unspecified // Use original icon colors
                        )
                    }
                    Spacer(modifier = Modifier.width(2.dp))
                    // Only the first character is uppercased, so "wireguard" shows as "Wireguard";
                    // an empty string stays empty.
                    Text(
                        text = server.protocols.replaceFirstChar { it.uppercase() },
                        color = if (themeMode == ThemeMode.DARK) listItemSubtextDark else listItemSubtextLight,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Light
                    )
                }
            }
            
            // Picks the trailing icon. A premium server shows a check when selected and an unlock
            // icon otherwise for premium users, and a lock for everyone else. A non-premium server
            // shows the check only when selected.
            if (server.isPremium) {
                if (isPremiumUser) {
                    if (isSelected) {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = "Selected",
                            tint = if (themeMode == ThemeMode.DARK) listItemCheckDark else listItemCheckLight,
                            modifier = Modifier.size(18.dp)
                        )
                    } else {
                        Icon(
                            painter = painterResource( R.drawable.icons8_unlock_50),
                            contentDescription = "Premium Server",
                            modifier = Modifier.size(18.dp),
                            tint = if (themeMode == ThemeMode.DARK) listItemSubtextDark else listItemSubtextLight
                        )
                    }
                } else {
                    Icon(
                        painter = painterResource( R.drawable.icons8_lock_50),
                        contentDescription = "Lock Server",
                        modifier = Modifier.size(18.dp),
                        tint = if (themeMode == ThemeMode.DARK) listItemTextDark else listItemTextLight
                    )
                }
            } else {
                if (isSelected) {
                    Icon(
                        imageVector = Icons.Filled.Check,
                        contentDescription = "Selected",
                        tint = if (themeMode == ThemeMode.DARK) listItemCheckDark else listItemCheckLight,
                        modifier = Modifier.size(18.dp)
                    )
                }
            }

    }
}

/**
 * Returns a drawable resource id from the country picker library's R.drawable class for a location
 * code. The code is lowercased first, so "DE" and "de" resolve the same way.
 */
fun getCountryFlagDrawable(countryCode: String): Int {
    // Try to find the drawable for the country code
    // This assumes the library provides country flags as drawable resources
    return try {
        // Looks up a static int field whose name equals the lowercased code, reading it with a
        // null receiver because the field is static. A missing field or any other exception falls
        // back to the library's us drawable, so this call always returns some id.
        com.weldara.countrypicker.R.drawable::class.java.getField(countryCode.lowercase()).getInt(null)
    } catch (e: Exception) {
        // Fallback to a default flag if the specific one isn't found
        com.weldara.countrypicker.R.drawable.us
    }
}
