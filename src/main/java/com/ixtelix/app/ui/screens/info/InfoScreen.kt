/*
 * Renders an info screen from the state flows of InfoViewModel: it collects the app version, two
 * engine version strings, the log list and the theme mode, and recomposes whenever any of them
 * emits. The theme mode is turned into one dark flag. InfoScreen passes that flag to SupportButton
 * and VersionInfo, so the colors they set pick their dark or light variant. The layout stacks two
 * background boxes and then a padded column. The column holds a header, three buttons that open
 * fixed addresses through ACTION_VIEW intents, the version lines, and a log panel that scrolls to
 * follow new entries.
 */
package com.ixtelix.app.ui.screens.info

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.infoBackgroundDark
import com.ixtelix.app.ui.theme.infoBackgroundLight
import com.ixtelix.app.ui.theme.infoBoxBackgroundDark
import com.ixtelix.app.ui.theme.infoBoxBackgroundLight
import com.ixtelix.app.ui.theme.infoButtonBorderGradientEndDark
import com.ixtelix.app.ui.theme.infoButtonBorderGradientEndLight
import com.ixtelix.app.ui.theme.infoButtonBorderGradientStartDark
import com.ixtelix.app.ui.theme.infoButtonBorderGradientStartLight
import com.ixtelix.app.ui.theme.infoLogBackgroundDark
import com.ixtelix.app.ui.theme.infoLogBackgroundLight
import com.ixtelix.app.ui.theme.infoTextDark
import com.ixtelix.app.ui.theme.infoTextLight
import com.ixtelix.app.ui.theme.infoUpGradientDark
import com.ixtelix.app.ui.theme.infoUpGradientLight

/**
 * The navController defaults to null. In that case the home button does nothing, because navigate
 * is called through a safe call. The viewModel defaults to an instance supplied by Hilt for the
 * current navigation entry.
 */
@Composable
fun InfoScreen(navController: NavController? = null, viewModel: InfoViewModel = hiltViewModel()) {
    val appVersion by viewModel.appVersion.collectAsState()
    val xrayVersion by viewModel.xrayVersion.collectAsState()
    val openVpnVersion by viewModel.openVpnVersion.collectAsState()
    val logs by viewModel.logs.collectAsState()
    val context = LocalContext.current
    val configuration = LocalConfiguration.current
    val listState = rememberLazyListState()
    val themeMode by viewModel.themeMode.collectAsState()
    // DARK and LIGHT override the system setting, while AUTO reads it during composition. The when
    // has no else branch and covers all three ThemeMode values, so adding a new value would stop
    // this from compiling until it is handled here.
    val isDark = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }

    // Keep the newest log line in view
    LaunchedEffect(logs.size) {
        // The guard keeps the scroll from targeting index -1 on an empty list; with 5 entries, the
        // target is index 4. Because the effect is keyed on logs.size, it restarts only when the
        // count changes, and a restart cancels any scroll still in progress.
        if (logs.isNotEmpty()) {
            listState.animateScrollToItem(logs.size - 1)
        }
    }

    // This box paints the flat background color. The gradient box and the content column are
    // emitted after it, in that order.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDark) infoBackgroundDark else infoBackgroundLight)
    )

    // This decorative box is full width and 60% of the available height, scaled 1.5 times about
    // its center. Since scale comes before offset, the offset is drawn inside the scaled layer and
    // appears 1.5 times larger: on an 800dp-tall screen, 232dp shows as about 348dp. CircleShape
    // rounds the corners by half the shorter side, so on this non-square box the clip is a pill
    // shape. An infinite end offset is resolved to the box height, giving a top-to-bottom
    // gradient.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.60f)
            .scale(1.5f)
            .offset(y = configuration.screenHeightDp.dp * 0.29f)
            .clip(shape = CircleShape)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(if (isDark) infoBackgroundDark else infoBackgroundLight, if (isDark) infoUpGradientDark else infoUpGradientLight),
                    start = Offset(0f, 0f),
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                )
            )
    )

    // The children are laid out top to bottom inside 30dp of padding. The fixed-height items are
    // measured first, and the log panel's weight then takes whatever height is left.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(30.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                stringResource(R.string.info_title),
                fontSize = 28.sp,
                fontWeight = FontWeight.Light,
                color = if (isDark) infoTextDark else infoTextLight
            )
            // This navigates by the route string with default options and no popUpTo, so each tap
            // pushes another destination onto the back stack.
            IconButton(onClick = { navController?.navigate("main_screen") }) {
                InfoHomeIcon(isDark).invoke(currentComposer, 0)
            }
        }
        Spacer(Modifier.height(5.dp))
        Text(
            stringResource(R.string.info_description),
            Modifier
                .fillMaxWidth()
                .padding(10.dp),
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
            color = if (isDark) infoTextDark else infoTextLight
        )
        Spacer(Modifier.height(5.dp))

        // The three buttons share one layout and differ only in label, icon and the fixed address.
        // Each address is wrapped in an ACTION_VIEW intent, which lets the system choose an app to
        // open it.
        SupportButton(
            text = stringResource(R.string.support_telegram),
            iconResId = R.drawable.icons8_online_support_94,
            isDarkTheme = isDark,
            onClick = {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_help"))
                )
            }
        )
        Spacer(Modifier.height(5.dp))
        SupportButton(
            text = stringResource(R.string.official_telegram_channel),
            iconResId = R.drawable.icons8_telegram_app_96,
            isDarkTheme = isDark,
            onClick = {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/example_news"))
                )
            }
        )
        Spacer(Modifier.height(5.dp))
        SupportButton(
            text = stringResource(R.string.support_website),
            iconResId = R.drawable.icons8_website_96,
            isDarkTheme = isDark,
            onClick = {
                context.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://site.example"))
                )
            }
        )

        Spacer(Modifier.height(15.dp))

        // The version strings come straight from the collected flows, so any new value from the
        // view model recomposes these lines.
        VersionInfo(appVersion, xrayVersion, openVpnVersion, isDark)
        Spacer(Modifier.height(16.dp))

        // Because of weight(1f), this panel gets only the height left after the header, buttons
        // and version lines; on a short screen it can shrink to very little.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .clip(RoundedCornerShape(12.dp))
                .background(if (isDark) infoBoxBackgroundDark else infoBoxBackgroundLight)
                .padding(16.dp)
        ) {
            Column(horizontalAlignment = Alignment.Start) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.real_time_logs),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        color = if (isDark) infoTextDark else infoTextLight
                    )
                }
                Spacer(Modifier.height(8.dp))
                // This list shares listState with the LaunchedEffect above, which is what lets
                // that effect scroll this list to its last row.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(if (isDark) infoLogBackgroundDark else infoLogBackgroundLight)
                        .padding(5.dp),
                    state = listState
                ) {
                    // Items are created by index count with no key, so rows are identified only by
                    // position. Each row receives the whole log list together with its index.
                    items(logs.size) {
                        InfoLogRow(logs, isDark).invoke(this, it, currentComposer, 0)
                    }
                }
            }
        }
    }
}

/**
 * The border copies the default outlined border, keeping its width, and replaces only its brush.
 * With no start or end given, the gradient runs diagonally from the top-left to the bottom-right
 * corner.
 */
@Composable
fun SupportButton(text: String, iconResId: Int, isDarkTheme: Boolean, onClick: () -> Unit) {
    val shape = RoundedCornerShape(30.dp)
    OutlinedButton(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth(),
        shape = shape,
        border = ButtonDefaults.outlinedButtonBorder.copy(
            brush = Brush.linearGradient(
                colors = listOf(
                    if (isDarkTheme) infoButtonBorderGradientStartDark else infoButtonBorderGradientStartLight,
                    if (isDarkTheme) infoButtonBorderGradientEndDark else infoButtonBorderGradientEndLight
                )
            )
        )
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified leaves the drawable's own colors in place instead of tinting the
            // icon with the content color. The label doubles as the content description.
            Icon(
                painter = painterResource(id = iconResId),
                contentDescription = text,
                modifier = Modifier.padding(end = 8.dp),
                tint = Color.Unspecified
            )
            Text(text, color = if (isDarkTheme) infoTextDark else infoTextLight, fontSize = 16.sp)
        }
    }
}

/**
 * Each line joins a localized label and the version value with a single space. The value is shown
 * exactly as given, so any formatting of the version must already be present in the string passed
 * in.
 */
@Composable
fun VersionInfo(appVersion: String, xrayVersion: String, openVpnVersion: String, isDarkTheme: Boolean) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(
            text = "${stringResource(R.string.app_version)} $appVersion",
            color = if (isDarkTheme) infoTextDark else infoTextLight,
            fontSize = 14.sp
        )
        Text(
            text = "${stringResource(R.string.xray_version)} $xrayVersion",
            color = if (isDarkTheme) infoTextDark else infoTextLight,
            fontSize = 14.sp
        )
        Text(
            text = "${stringResource(R.string.openvpn_version)} $openVpnVersion",
            color = if (isDarkTheme) infoTextDark else infoTextLight,
            fontSize = 14.sp
        )
    }
}
