/*
 * Draws the tappable pill that shows which server is selected, fed by three flows from
 * MainScreenViewModel: the selection, the theme mode and the protocol. Text sizes and box height
 * come from the screen width in dp. The selection is turned into a location line, a name line and
 * a drawable. The layout is forced right-to-left, so the arrow button sits at the right end and
 * the flag at the left. Tapping anywhere calls toggleServerExpansion on the view model.
 */
package com.ixtelix.app.ui.components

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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ixtelix.app.R
import com.ixtelix.app.data.models.SelectedServer
import com.ixtelix.app.ui.screens.main.MainScreenViewModel
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.serverBoxBackgroundDark
import com.ixtelix.app.ui.theme.serverBoxBackgroundLight
import com.ixtelix.app.ui.theme.serverBoxButtonDark
import com.ixtelix.app.ui.theme.serverBoxButtonLight
import com.ixtelix.app.ui.theme.serverBoxIconBackgroundDark
import com.ixtelix.app.ui.theme.serverBoxIconBackgroundLight
import com.ixtelix.app.ui.theme.serverBoxSecondaryTextDark
import com.ixtelix.app.ui.theme.serverBoxSecondaryTextLight
import com.ixtelix.app.ui.theme.serverBoxTextDark
import com.ixtelix.app.ui.theme.serverBoxTextLight
import com.ixtelix.app.ui.theme.white

@Composable
fun ServerBox(modifier: Modifier = Modifier, viewModel: MainScreenViewModel) {
    // collectAsState subscribes for the composition's lifetime, so a new selection recomposes the
    // box with fresh text and icon.
    val selectedServer by viewModel.selectedServer.collectAsState()
    // Dark when the mode is DARK, or AUTO while the system is dark; any other mode gives the light
    // colours.
    val isDarkTheme = viewModel.themeManager.themeMode.collectAsState().value.let { it == ThemeMode.DARK || (it == ThemeMode.AUTO && isSystemInDarkTheme()) }
    // Only the BestServer branch reads this, to choose its label.
    val currentProtocol by viewModel.currentProtocol.collectAsState()

    // Get screen configuration for responsiveness
    val configuration = LocalConfiguration.current
    // Width in dp from the current configuration; all three size tables below use the same 360 and
    // 480 breakpoints.
    val screenWidthDp = configuration.screenWidthDp

    // Dynamic text sizes based on screen width
    val primaryTextSize = when {
        // Branches are tried in order, so 359 gives 13.sp, 360 gives 15.sp, and 479 still gives
        // 15.sp, while 480 and up give 16.sp.
        screenWidthDp < 360 -> 13.sp  // Very small phones
        screenWidthDp < 480 -> 15.sp  // Small phones
        else -> 16.sp                  // Default
    }

    // Same breakpoints as the primary size; a 400dp-wide screen gets 12.sp here and 15.sp above.
    val secondaryTextSize = when {
        screenWidthDp < 360 -> 10.sp
        screenWidthDp < 480 -> 12.sp
        else -> 13.sp
    }

    // The when is used as an expression with no else, so these three branches must cover every
    // SelectedServer; each yields location text, name text and a drawable id.
    val (displayLocation, displayName, iconRes) = when (val server = selectedServer) {
        is SelectedServer.BestServer -> {
            // The exact string "OpenVPN" is matched, so any other value, including a different
            // letter case, shows the V2Ray label.
            val protocolText = if (currentProtocol == "OpenVPN") {
                stringResource(R.string.best_server_openvpn)
            } else {
                stringResource(R.string.best_server_v2ray)
            }
            Triple(
                protocolText,
                stringResource(R.string.smart_selection),
                R.drawable.icons8_lightning_100
            )
        }

        is SelectedServer.CountryItem -> {
            // Upper-cases the first character of each space-separated word and leaves the rest as
            // is, so "united states" becomes "United States" and "uSA" stays "uSA".
            val country = server.country.split(" ").joinToString(" ") {
                it.replaceFirstChar(Char::uppercase)
            }
            // The second line repeats the same capitalisation inside a hard-coded English phrase,
            // unlike the BestServer branch, which reads string resources.
            Triple(
                country,
                "Best Server in ${server.country.split(" ").joinToString(" ") {
                    it.replaceFirstChar(Char::uppercase)
                }}",
                getCountryFlagDrawable(server.countryCode)
            )
        }

        is SelectedServer.ServerItem -> {
            // A single server shows its location as the main line and its own name, capitalised
            // the same way, as the sub line.
            val country = server.server.location.split(" ").joinToString(" ") {
                it.replaceFirstChar(Char::uppercase)
            }
            val location = server.server.name.split(" ").joinToString(" ") {
                it.replaceFirstChar(Char::uppercase)
            }
            Triple(
                country,
                location,
                getCountryFlagDrawable(server.server.locationCode)
            )
        }
    }

    // Adjust height based on screen size
    val height = when {
        // Height uses the same breakpoints, for example a 400dp screen gets 70.dp.
        screenWidthDp < 360 -> 60.dp
        screenWidthDp < 480 -> 70.dp
        else -> 75.dp
    }

    // With RTL in effect, Arrangement.Start, Alignment.End and TextAlign.Start below are resolved
    // mirrored. The Row therefore places its first child, the arrow button, at the right edge.
    CompositionLocalProvider(
        LocalLayoutDirection provides LayoutDirection.Rtl  // Lay out children right to left
    ) {
        // The pill takes 70% of the width offered by the parent and has a fixed height, so the
        // text lines below must fit inside it.
        Box(
            modifier = modifier
                .fillMaxWidth(0.7f)
                .height(height)
                .background(
                    color = if (isDarkTheme) serverBoxBackgroundDark else serverBoxBackgroundLight,
                    shape = RoundedCornerShape(30.dp)
                )
                .clickable {
                    // The arrow button has no click handler of its own, so taps on it also land
                    // here and toggle the expansion.
                    viewModel.toggleServerExpansion()
                }
                .padding(horizontal = 10.dp),
            contentAlignment = Alignment.Center
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Circular expand button
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .background(
                            color = if (isDarkTheme) serverBoxButtonDark else serverBoxButtonLight,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // The arrow stays white in both themes; only its circle changes colour.
                    Icon(
                        imageVector = Icons.Filled.KeyboardArrowUp,
                        contentDescription = "Open Server Icon",
                        tint = white
                    )
                }

                // Gap between the arrow button and the text column.
                Spacer(modifier = Modifier.width(8.dp))

                // CENTER: Location and name text, one line each
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .wrapContentWidth(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End
                ) {
                    // One line with an ellipsis keeps long locations from growing past the fixed
                    // box height.
                    Text(
                        text = displayLocation,
                        modifier = Modifier,
                        color = if (isDarkTheme) serverBoxTextDark else serverBoxTextLight,
                        fontSize = primaryTextSize,
                        fontFamily = FontFamily.SansSerif,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )

                    // Fixed 10.dp gap between the two lines, whatever the box height.
                    Spacer(modifier = Modifier.height(10.dp))

                    // Same one-line ellipsis rule as the location line, with the smaller secondary
                    // size and a light weight.
                    Text(
                        text = displayName,
                        modifier = Modifier,
                        color = if (isDarkTheme) serverBoxSecondaryTextDark else serverBoxSecondaryTextLight,
                        fontSize = secondaryTextSize,
                        fontFamily = FontFamily.SansSerif,
                        fontWeight = FontWeight.Light,
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // A wider gap separates the text from the flag than from the arrow button.
                Spacer(modifier = Modifier.width(15.dp))

                // Flag circle
                Box(
                    modifier = Modifier
                        .size(50.dp)
                        .background(
                            color = if (isDarkTheme) serverBoxIconBackgroundDark else serverBoxIconBackgroundLight,
                            shape = CircleShape
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // Color.Unspecified draws the drawable in its own colours instead of tinting
                    // it; the description reuses the capitalised location text.
                    Icon(
                        painter = painterResource(iconRes),
                        contentDescription = "$displayLocation Flag",
                        tint = Color.Unspecified
                    )
                }
            }
        }
    }
}
