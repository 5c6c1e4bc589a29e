/*
 * Shows the splash screen: a logo, an animated app name and slogan, and a bottom status line, all
 * colored by a light or dark choice resolved from the view model's theme mode. The composable
 * collects three flows from the view model: UI state, theme mode and the online flag. A
 * LaunchedEffect keyed on the UI state either navigates to the main screen or stores update
 * details and raises the update dialog. A no-internet dialog shows while the online flag is false,
 * and the update dialog's download button opens the stored URL.
 */
package com.ixtelix.app.ui.screens.splash

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.data.models.SplashUiState
import com.ixtelix.app.ui.components.CustomDialog
import com.ixtelix.app.ui.components.NoInternetDialog
import com.ixtelix.app.ui.screens.splash.animations.AnimatedTextWithFadeIn
import com.ixtelix.app.ui.screens.splash.animations.FadeInTextFromLeft
import com.ixtelix.app.ui.theme.app_name_anim
import com.ixtelix.app.ui.theme.splash_background_dark
import com.ixtelix.app.ui.theme.splash_background_light
import com.ixtelix.app.ui.theme.splash_loading_dark
import com.ixtelix.app.ui.theme.splash_loading_light
import com.ixtelix.app.ui.theme.splash_text_dark
import com.ixtelix.app.ui.theme.splash_text_light
import com.ixtelix.app.ui.theme.white
import com.ixtelix.app.ui.theme.ThemeMode

/**
 * With a null controller, success states reach the null-safe navigate call and nothing happens, so
 * the screen can render without navigation.
 */
@Composable
fun SplashScreen(
    controller: NavController? = null,
    model: SplashScreenViewModel = hiltViewModel()
) {
    val uiState by model.uiState.collectAsState()
    val themeMode by model.themeManager.themeMode.collectAsState()
    // AUTO reads the system setting during composition, so a system theme change recolors the
    // screen on the next recomposition.
    val isDarkTheme = when (themeMode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }
    val isOnline by model.isOnline.collectAsState()

    val context = LocalContext.current
    // Both values survive recomposition through remember but start over if the composable leaves
    // composition.
    var showUpdateDialog by remember { mutableStateOf(false) }
    // Holds message, latest version and download URL in that order; only the third is read, by the
    // dialog's download action.
    var updateData by remember { mutableStateOf(Triple("", "", "")) }

    val config = LocalConfiguration.current


    // For Navigation
    LaunchedEffect(uiState) {
        // The effect restarts each time uiState changes, and states other than the three handled
        // here do nothing.
        when (uiState) {
            is SplashUiState.Success, is SplashUiState.GuestSuccess -> {
                // Navigate to main screen
                controller?.navigate("main_screen") { popUpTo("splash_screen") { inclusive = true } }
            }
            is SplashUiState.UpdateRequired -> {
                // The explicit cast is needed because uiState is a delegated property, which
                // Kotlin cannot smart cast.
                val data = uiState as SplashUiState.UpdateRequired
                updateData =
                    Triple(data.message, data.latestVersion, data.downloadUrl)
                // Nothing in this composable sets the flag back to false, so once raised the
                // dialog stays.
                showUpdateDialog = true
            }
            else -> {}
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start

    ) {
        // Shown whenever the online flag is false, independent of the UI state.
        NoInternetDialog(showDialog = !isOnline)

        // Center alignment places the logo column in the middle, while the status texts below
        // override it with BottomCenter.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (isDarkTheme) splash_background_dark else splash_background_light
                )
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Color.Unspecified leaves the drawable's own colors untinted.
                Icon(
                    painter = painterResource(id = R.drawable.logo),
                    contentDescription = stringResource(R.string.app_name),
                    modifier = Modifier.size(120.dp),
                    tint = Color.Unspecified

                )

                // In dark mode the app name uses white while the slogan below uses
                // splash_text_dark, so the two lines can differ in color.
                Spacer(modifier = Modifier.height(24.dp))
                // App Name with Animation
                AnimatedTextWithFadeIn(
                    text = stringResource(id = R.string.app_name),
                    style = TextStyle(
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold
                    ),
                    color = if (isDarkTheme) white else splash_text_light,
                    animColor = app_name_anim,
                    modifier = Modifier.padding(16.dp)
                )

                // Slogan with Animation
                Spacer(modifier = Modifier.height(8.dp))
                FadeInTextFromLeft(
                    stringResource(R.string.splash_slogan),
                    MaterialTheme.typography.titleMedium,
                    Modifier.padding(8.dp),
                    if (isDarkTheme) splash_text_dark else splash_text_light,
                )



            }

            //Loader
            when (uiState) {
                is SplashUiState.Loading -> {
                    // The loading label appears only while the state is Loading and disappears on
                    // any other state.
                    Text(
                        text = stringResource(id = R.string.loading),
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(30.dp),
                        color = if (isDarkTheme) splash_loading_dark else splash_loading_light,
                        style = MaterialTheme.typography.labelSmall
                    )
                }

                is SplashUiState.Error -> {
                    // The error's message fills the argument of the error_message format string,
                    // again through an explicit cast of the delegated state.
                    Text(
                        text = stringResource(
                            id = R.string.error_message,
                            (uiState as SplashUiState.Error).message
                        ),
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .padding(30.dp),
                        color = MaterialTheme.colorScheme.error
                    )
                }

                else -> {}
            }

        }
    }


    //Update Dialog
    if (showUpdateDialog) {
        // Drawn after the Column, so it appears over the splash content; the empty negative text
        // and empty content leave only the download action. That action opens updateData.third
        // with an ACTION_VIEW intent, handing the URL to whatever app can view it.
        CustomDialog(
            title = stringResource(R.string.attention),
            message = stringResource(R.string.update_available),
            textAlign = TextAlign.Center,
            positiveButtonText = stringResource(R.string.download),
            negativeButtonText = "",
            content = {},
            positiveAction = {
                val intent = Intent(
                    android.content.Intent.ACTION_VIEW,
                    android.net.Uri.parse(updateData.third)
                )
                context.startActivity(intent)
            },
        )
    }

}
