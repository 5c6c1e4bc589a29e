/*
 * Builds the free-traffic ads page from AdScreenViewModel state: the theme mode is resolved to
 * dark or light, and two AdCards each get one ad's status string plus show and reload callbacks.
 * AdCard decides from that string alone which callback a tap fires, so the view model's status
 * texts act as a contract: a value starting with "Show" shows the ad, "Loading..." disables the
 * button, and any other value reloads.
 */
package com.ixtelix.app.ui.screens.ads

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.freeChargeButtonDark
import com.ixtelix.app.ui.theme.freeChargeButtonLight

/**
 * The ads screen for free traffic: a rewarded ad and an interstitial ad, each with the view model's status as
 * its button; a button shows its ad when it is loaded and loads it again after it was shown or failed.
 */
@Composable
fun AdScreen(navController: NavController, viewModel: AdScreenViewModel = hiltViewModel()) {
    val context = LocalContext.current
    val themeMode by viewModel.themeMode.collectAsState()
    // AUTO defers to the system's current dark-theme setting.
    val isDark = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(R.string.ads_page_title),
                fontSize = 24.sp,
                color = MaterialTheme.colorScheme.onBackground,
                modifier = Modifier.weight(1f)
            )
            // popBackStack returns to the previous destination rather than navigating anew, so no
            // extra back-stack entry is pushed.
            IconButton(onClick = { navController.popBackStack() }) {
                Icon(painterResource(R.drawable.icons8_home), contentDescription = stringResource(R.string.home))
            }
        }
        Text(stringResource(R.string.ads_page_description), textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onBackground)
        // The statuses are read as plain properties, not collected flows, so the cards update only
        // if the view model backs them with Compose state.
        AdCard(
            text = stringResource(R.string.get_reward_after_ad),
            status = viewModel.rewardedAdStatus,
            isDark = isDark,
            onShow = { viewModel.showRewardedAd(context) },
            onReload = { viewModel.reloadRewardedAd() }
        )
        AdCard(
            text = stringResource(R.string.brief_ad_will_be_displayed),
            status = viewModel.interstitialAdStatus,
            isDark = isDark,
            onShow = { viewModel.showInterstitialAd(context) },
            onReload = { viewModel.reloadInterstitialAd() }
        )
    }
}

@Composable
private fun AdCard(text: String, status: String, isDark: Boolean, onShow: () -> Unit, onReload: () -> Unit) {
    // Both cards share the free-charge colours; only the text, status and callbacks differ.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isDark) freeChargeButtonDark else freeChargeButtonLight, RoundedCornerShape(16.dp))
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(text, textAlign = TextAlign.Center, color = MaterialTheme.colorScheme.onBackground)
        // Example: "Show ad" calls onShow, "Loading..." is disabled and does nothing, and "Retry"
        // or any other text calls onReload. The check is case-sensitive, so a status "show ad"
        // would reload instead. Disabling the button during loading also stops repeated taps from
        // starting another load.
        Button(
            onClick = { if (status.startsWith("Show")) onShow() else if (status != "Loading...") onReload() },
            enabled = status != "Loading..."
        ) {
            Text(status)
        }
    }
}
