/*
 * Hosts the app's Compose UI and links the VPN controllers and view models to this activity.
 * Before the base context is attached, the stored language is read and applied to the context.
 * onCreate then hands the activity to the VPN controllers, copies each selected-language change
 * into App, initializes V2rayController and sets the themed navigation graph. Between onStart and
 * onStop, a broadcast receiver passes speed updates to the main screen view model.
 */
package com.ixtelix.app

import android.content.Context
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.data.utils.ContextUtils
import com.ixtelix.app.manager.TrafficDatabaseManager
import com.ixtelix.app.manager.VPNConnector
import com.ixtelix.app.service.OpenVpnController
import com.ixtelix.app.ui.navigation.NavGraph
import com.ixtelix.app.ui.screens.main.MainScreenViewModel
import com.ixtelix.app.ui.screens.main.SpeedUpdateReceiver
import com.ixtelix.app.ui.screens.setting.SettingViewModel
import com.ixtelix.app.ui.theme.AppTheme
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.v2ray.V2rayController
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject
    lateinit var settingsRepository: SettingsRepository

    // Injection has not happened yet here, so the saved language is read through a local repository.
    override fun attachBaseContext(newBase: Context) {
        val settingsRepo = SettingsRepository(newBase)
        // runBlocking holds the main thread until the language flow emits its first value, so the
        // locale is known before the context is attached.
        val languageCode = runBlocking { settingsRepo.language.first() }
        super.attachBaseContext(ContextUtils.updateLocale(newBase, languageCode))
    }

    @Inject
    lateinit var openVpnController: OpenVpnController

    @Inject
    lateinit var trafficDatabaseManager: TrafficDatabaseManager

    @Inject
    lateinit var themeManager: ThemeManager

    @Inject
    lateinit var vpnConnector: VPNConnector

    internal val mainScreenViewModel: MainScreenViewModel by viewModels()
    private val viewModel: SettingViewModel by viewModels()
    /**
     * A new receiver is created in each onStart, so onStop unregisters the same instance that the
     * matching onStart registered.
     */
    private lateinit var speedUpdateReceiver: SpeedUpdateReceiver

    override fun onStart() {
        super.onStart()

        // Each broadcast's duration, upload and download values go straight to the main screen
        // view model.
        speedUpdateReceiver = SpeedUpdateReceiver { duration, upload, download ->
            mainScreenViewModel.updateSpeedData(duration, upload, download)
        }

        // On API 33 and later an export flag is required, and RECEIVER_EXPORTED lets broadcasts
        // from other processes reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                speedUpdateReceiver, IntentFilter("com.ixtelix.app.UPDATE_SPEED"),
                Context.RECEIVER_EXPORTED
            )
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(
                speedUpdateReceiver, IntentFilter("com.ixtelix.app.UPDATE_SPEED")
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both controllers receive this activity before the UI is composed.
        openVpnController.setActivity(this)
        vpnConnector.setMainActivity(this)

        lifecycleScope.launch {
            // Collection stays active while lifecycleScope lives, and each new selection is passed
            // to App.
            viewModel.selectedLanguage.collectLatest { language ->
                App.setLanguage(language)
            }
        }

        V2rayController.init(
            this,
            R.drawable.logo,
            "IxteLix"              // اسم اپلیکیشن
        )

        setContent { AppTheme(themeManager) { NavGraph(mainScreenViewModel) } }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering a receiver that is not registered throws, and this stays balanced only
        // because every onStop follows an onStart that registered it.
        unregisterReceiver(speedUpdateReceiver)
    }
}
