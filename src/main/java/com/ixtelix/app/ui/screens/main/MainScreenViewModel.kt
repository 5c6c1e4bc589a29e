package com.ixtelix.app.ui.screens.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ixtelix.app.App
import com.ixtelix.app.data.models.Advertisement
import com.ixtelix.app.data.models.SelectedServer
import com.ixtelix.app.data.models.Server
import com.ixtelix.app.data.models.ServerListItem
import com.ixtelix.app.data.models.UserProfileResponse
import com.ixtelix.app.data.repository.AdvertisementRepository
import com.ixtelix.app.data.repository.ServerRepository
import com.ixtelix.app.data.repository.SettingsRepository
import com.ixtelix.app.data.repository.TicketRepository
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.data.utils.CountryChecker
import com.ixtelix.app.data.utils.formatTraffic
import com.ixtelix.app.manager.ServerSelectionManager
import com.ixtelix.app.manager.ServerTestManager
import com.ixtelix.app.manager.TestMode
import com.ixtelix.app.manager.TrafficDatabaseManager
import com.ixtelix.app.manager.TrafficManager
import com.ixtelix.app.manager.VPNConnector
import com.ixtelix.app.manager.WebSocketManager
import com.ixtelix.app.service.OpenVpnController
import com.ixtelix.app.ui.theme.ThemeManager
import com.ixtelix.app.util.NetworkUtils
import com.ixtelix.app.v2ray.V2rayController
import com.ixtelix.app.v2ray.utils.V2rayConstants

import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

import org.json.JSONObject

import timber.log.Timber

@HiltViewModel
class MainScreenViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val serverRepository: ServerRepository,
    private val settingsRepository: SettingsRepository,
    internal val webSocketManager: WebSocketManager,
    internal val trafficManager: TrafficManager,
    private val serverSelectionManager: ServerSelectionManager,
    internal val serverTestManager: ServerTestManager,
    internal val vpnConnector: VPNConnector,
    private val messageDispatcher: MessageDispatcher,
    private val advertisementRepository: AdvertisementRepository,
    private val openVpnController: OpenVpnController,
    private val ticketRepository: TicketRepository,
    val themeManager: ThemeManager,
    @ApplicationContext private val context: Context
) : ViewModel() {

    private val serviceStatusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Always set the state to match the service
            val isRunning = intent?.getBooleanExtra("isRunning", false) == true
            // A null intent or a missing "isRunning" extra counts as not running, so the state
            // becomes DISCONNECTED.
            _connectionState.value = if (isRunning) ConnectionState.CONNECTED else ConnectionState.DISCONNECTED
        }
    }

    private val messageBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val title = intent?.getStringExtra("title") ?: ""
            val message = intent?.getStringExtra("message") ?: ""
            // Missing extras count as empty strings. Without a title the text goes to the bottom
            // bar; with one it opens the subscription dialog and asks for a disconnect.
            if (title.isEmpty()) {
                showMessage(message)
            } else {
                showSubscriptionDialog(title, message, true)
            }
        }
    }

    // Internal job to track the current connection attempt
    private var connectionJob: Job? = null

    // Last successfully connected server info (for disconnection message)
    internal var lastConnectedServer: Server? = null

    private val _showMenu = MutableStateFlow(false)
    val showMenu: StateFlow<Boolean> = _showMenu

    // Subscription dialog dependencies
    internal val _showSubscriptionDialog = MutableStateFlow(false)
    val showSubscriptionDialog: StateFlow<Boolean> = _showSubscriptionDialog

    internal val _subscriptionDialogTitle = MutableStateFlow("")
    val subscriptionDialogTitle: StateFlow<String> = _subscriptionDialogTitle

    internal val _subscriptionDialogMessage = MutableStateFlow("")
    val subscriptionDialogMessage: StateFlow<String> = _subscriptionDialogMessage

    // Track the current connection state
    internal val _connectionState = MutableStateFlow(ConnectionState.DISCONNECTED)
    val connectionState: StateFlow<ConnectionState> = _connectionState

    // Traffic/speed related StateFlows
    internal val _downloadSuffix = MutableStateFlow("B/s")
    val downloadSuffix: StateFlow<String> = _downloadSuffix
    
    internal val _uploadSuffix = MutableStateFlow("B/s")
    val uploadSuffix: StateFlow<String> = _uploadSuffix
    
    internal val _downloadSpeed = MutableStateFlow("0.0")
    val downloadSpeed: StateFlow<String> = _downloadSpeed
    
    internal val _uploadSpeed = MutableStateFlow("0.0")
    val uploadSpeed: StateFlow<String> = _uploadSpeed
    
    internal val _connectionTime = MutableStateFlow("00:00:00")
    val connectionTime: StateFlow<String> = _connectionTime
    
    // Display text for main screen (either connection time or data limit)
    private val _displayText = MutableStateFlow("00:00:00")
    val displayText: StateFlow<String> = _displayText

    // Show free charge button flag
    private val _showFreeChargeButton = MutableStateFlow(false)
    val showFreeChargeButton: StateFlow<Boolean> = _showFreeChargeButton
    
    private val _isServerExpanded = MutableStateFlow(false)
    val isServerExpanded: StateFlow<Boolean> = _isServerExpanded
    
    // Original server list as fetched from repository
    private val _serverList = MutableStateFlow<List<Server>>(emptyList())
    val serverList: StateFlow<List<Server>> = _serverList
    
    // Currently selected server
    private val _selectedServer = MutableStateFlow<SelectedServer>(SelectedServer.BestServer)
    val selectedServer: StateFlow<SelectedServer> = _selectedServer.asStateFlow()

    // Stores basic user profile fetched from the API
    private val _userProfile = MutableStateFlow<UserProfileResponse?>(null)
    val userProfile: StateFlow<UserProfileResponse?> = _userProfile
    
    // Remaining time information (Used/Total days)
    private val _remainingTime = MutableStateFlow(Pair(0, 0))
    val remainingTime: StateFlow<Pair<Int, Int>> = _remainingTime
    
    // Remaining traffic information (Used/Total)
    private val _remainingTraffic = MutableStateFlow(Pair(0f, 0f))
    val remainingTraffic: StateFlow<Pair<Float, Float>> = _remainingTraffic
    
    // Tracks if the traffic is unlimited
    private val _isUnlimitedTraffic = MutableStateFlow(false)
    val isUnlimitedTraffic: StateFlow<Boolean> = _isUnlimitedTraffic

    private val _isPremiumUser = MutableStateFlow(false)
    val isPremiumUser: StateFlow<Boolean> = _isPremiumUser
    
    // Subscription status (active/inactive)
    internal val _isSubscriptionActive = MutableStateFlow(false)
    val isSubscriptionActive: StateFlow<Boolean> = _isSubscriptionActive
    
    // Server list for the modal/expanded view with group support
    private val _displayedServerList = MutableStateFlow<List<ServerListItem>>(emptyList())
    val displayedServerList: StateFlow<List<ServerListItem>> = _displayedServerList.asStateFlow()
    
    private val _serverDisplayMode = MutableStateFlow("Server Split") // Default or load from settings
    val serverDisplayMode: StateFlow<String> = _serverDisplayMode.asStateFlow()

    // Current protocol setting
    internal val _currentProtocol = MutableStateFlow("OpenVPN")
    val currentProtocol: StateFlow<String> = _currentProtocol.asStateFlow()

    // Bottom message display
    private val _bottomMessage = MutableStateFlow("")
    val bottomMessage: StateFlow<String> = _bottomMessage
    
    private val _showBottomMessage = MutableStateFlow(false)
    val showBottomMessage: StateFlow<Boolean> = _showBottomMessage

    // Advertisement list
    internal val _advertisements = MutableStateFlow<List<Advertisement>>(emptyList())
    val advertisements: StateFlow<List<Advertisement>> = _advertisements.asStateFlow()

    // Manual duration counter for OpenVPN connections
    internal val _manualDuration = MutableStateFlow<Long?>(null)
    val manualDuration: StateFlow<Long?> = _manualDuration

    // StateFlow to track if there are new ticket responses
    private val _hasNewTicketResponses = MutableStateFlow(false)
    val hasNewTicketResponses: StateFlow<Boolean> = _hasNewTicketResponses

    // Dialog states for profile fetch errors
    private val _showProfileErrorDialog = MutableStateFlow(false)
    val showProfileErrorDialog: StateFlow<Boolean> = _showProfileErrorDialog.asStateFlow()
    
    private val _profileErrorDialogTitle = MutableStateFlow("")
    val profileErrorDialogTitle: StateFlow<String> = _profileErrorDialogTitle.asStateFlow()
    
    private val _profileErrorDialogMessage = MutableStateFlow("")
    val profileErrorDialogMessage: StateFlow<String> = _profileErrorDialogMessage.asStateFlow()
    
    // Internet connectivity State keeps in track of whether the device is online or offline
    val isOnline = NetworkUtils.observeConnectivity(context)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5000),
            initialValue = true
        )

    // Local store of the free traffic balance
    val trafficDb = TrafficDatabaseManager.getInstance(App.application)

    // Follows ServerTestManager's OpenVPN status until the view model is cleared
    private lateinit var vpnStatusObserver: Observer<String>
        
    init {
        // Call updateData() when the ViewModel is initialized
        updateData()

        // Subscribe to unified MessageDispatcher flow
        viewModelScope.launch {
            messageDispatcher.messageFlow.collect(object : FlowCollector<String> {
                override suspend fun emit(value: String) {
                    showMessage(value)
                }
            })
        }
        
        // Observe protocol setting changes from SettingsRepository
        viewModelScope.launch {
            settingsRepository.protocol.collect(object : FlowCollector<String> {
                override suspend fun emit(value: String) {
                    _currentProtocol.value = value
                }
            })
        }
        
        // Observe OpenVPN status changes from ServerTestManager
        vpnStatusObserver = Observer { status ->
            Timber.d("Received OpenVPN status update from ServerTestManager: $status")
            // Status strings other than these three are ignored and leave the state unchanged.
            when (status) {
                "connected" -> _connectionState.value = ConnectionState.CONNECTED
                "connecting" -> _connectionState.value = ConnectionState.CONNECTING
                "disconnected" -> _connectionState.value = ConnectionState.DISCONNECTED
            }
        }
        // observeForever is not tied to any lifecycle. onCleared must remove this observer, or it
        // keeps writing into a cleared view model.
        serverTestManager.vpnStatus.observeForever(vpnStatusObserver)
        
        // Periodically check whether a VPN is connected
        startOpenVpnStatusCheck()
        
        // Register V2ray broadcast receiver
        registerV2rayBroadcastReceiver()
        
        // Register service status and notification receivers
        val filter = IntentFilter("com.ixtelix.app.SERVICE_STATUS_RESPONSE")
        val messageFilter = IntentFilter("com.ixtelix.app.SHOW_NOTIFICATION")
        // From Android 13 the receiver can be registered with RECEIVER_NOT_EXPORTED, so broadcasts
        // from other apps are not delivered to it. Older releases have no such flag, so the
        // two-argument overload is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            App.application.registerReceiver(serviceStatusReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            App.application.registerReceiver(messageBroadcastReceiver, messageFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            App.application.registerReceiver(serviceStatusReceiver, filter)
            App.application.registerReceiver(messageBroadcastReceiver, messageFilter)
        }
        
        // Ask the service for its current status
        val request = Intent("com.ixtelix.app.CHECK_SERVICE_STATUS")
        // This request is sent only after serviceStatusReceiver is registered, so the
        // SERVICE_STATUS_RESPONSE reply cannot arrive before anything is listening for it.
        App.application.sendBroadcast(request)

        // Handle Online/ Offline events
        viewModelScope.launch {
            // isOnline starts as true and wasOffline as false, so the first emission shows no
            // message. Only a real offline-to-online change reports a restore.
            isOnline.collect(object : FlowCollector<Boolean> {
                override suspend fun emit(isOnline: Boolean) {
                    if (isOnline && wasOffline) {
                        showMessage("Internet connection restored")
                        wasOffline = false

                        if (!initialDataLoadAttempted) updateData()
                    } else if (!isOnline) {
                        showMessage("Internet connection lost")
                        wasOffline = true
                    }
                    initialDataLoadAttempted = true
                }
            })
        }
    }

    /**
     * Set the activity for OpenVpnController to enable VPN service
     */
    fun setActivity(activity: Activity) {
        openVpnController.setActivity(activity)
        
        // Check connection status when activity is set (app is reopened/resumed)
        Timber.d("App opened/resumed - checking connection status")
        Timber.d("Current protocol: ${_currentProtocol.value}")
        
        // Check OpenVPN status
        checkOpenVpnStatus()
        
        // Check V2ray status
        checkV2rayStatus()
    }
    
    /**
     * Check OpenVPN connection status when app is reopened/resumed
     */
    private fun checkOpenVpnStatus() {
        viewModelScope.launch {
            try {
                // This check can only raise the state to CONNECTED. A disconnected result leaves
                // the current state unchanged.
                if (openVpnController.isConnected()) {
                    Timber.d("OpenVPN is detected as connected on app restart")
                    _connectionState.value = ConnectionState.CONNECTED
                } else {
                    // Double-check with status
                    val status = openVpnController.getStatus()
                    Timber.d("OpenVPN current status on app restart: $status")
                    if (status == "CONNECTED") {
                        _connectionState.value = ConnectionState.CONNECTED
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error checking OpenVPN status")
            }
        }
    }
    
    /**
     * Check V2ray connection status when app is reopened/resumed
     */
    private fun checkV2rayStatus() {
        viewModelScope.launch {
            try {
                val connectionState = V2rayController.getConnectionState()
                Timber.d("V2ray connection state on app restart: $connectionState")
                
                // Only CONNECTED and CONNECTING are taken over from V2ray. Every other state
                // leaves the current value alone.
                when (connectionState) {
                    V2rayConstants.CONNECTION_STATES.CONNECTED -> {
                        Timber.d("V2ray is detected as connected on app restart")
                        _connectionState.value = ConnectionState.CONNECTED
                    }
                    V2rayConstants.CONNECTION_STATES.CONNECTING -> {
                        Timber.d("V2ray is connecting on app restart")
                        _connectionState.value = ConnectionState.CONNECTING
                    }
                    else -> {
                        // Other states keep the current state
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error checking V2ray status")
            }
        }
    }

    /**
     * Show a message to the user in the bottom area of the screen
     * The message will be displayed for 1.5 seconds
     */
    fun showMessage(message: String) {
        // Each call runs in its own coroutine: the old message is hidden, the new one appears
        // after 300 ms, and it hides 1500 ms later, 1.8 s in total.
        viewModelScope.launch {
            // If another message is currently visible, hide it first
            _showBottomMessage.value = false
            
            // Small delay to ensure any animation completes
            kotlinx.coroutines.delay(300)
            
            // Set up the new message
            _bottomMessage.value = message
            _showBottomMessage.value = true
            
            // Auto-hide after 1.5 seconds
            kotlinx.coroutines.delay(1500)
            _showBottomMessage.value = false
        }
    }

    fun updateSpeedData(duration: String, uploadSpeed: String, downloadSpeed: String) {
        // This method formats numeric data (speed/time) and sends it to our internal StateFlows
        viewModelScope.launch {
            // - If subscription is active AND the last connected server is OpenVPN: use manualDuration
            // - Otherwise: use the passed duration
            
            val userProfile = userProfile.firstOrNull()
            val isSubscriptionActive = userProfile?.subscription?.isActive == true
            
            if (isSubscriptionActive && lastConnectedServer?.protocols == "openvpn") {
                // For OpenVPN with active subscription: use manual counter
                val durationSeconds = _manualDuration.value ?: 0L
                // With an active subscription on an "openvpn" server, the time comes from the
                // local counter. In every other case the duration argument is used, and it must
                // parse as a Long.
                _connectionTime.value = formatTime(durationSeconds)
            } else {
                // For all other cases: use the passed duration
                _connectionTime.value = formatTime(duration.toLong())
            }
            
            // Parse upload speed ("10.5 Mb/s") into value ("10.5") and unit ("Mb/s")
            val uploadParts = uploadSpeed.split(" ")
            // Both speed strings must be "<value> <unit>" separated by a space, for example "10.5
            // Mb/s", because index 1 is read directly.
            val uploadValue = uploadParts[0]
            val uploadUnit = uploadParts[1]
            
            // --|--|-- update upload speed UI
            _uploadSpeed.value = uploadValue
            _uploadSuffix.value = uploadUnit
            
            // Parse download speed ("5.2 Mb/s") similarly
            val downloadParts = downloadSpeed.split(" ")
            val downloadValue = downloadParts[0]
            val downloadUnit = downloadParts[1]
            
            // --|--|-- update download speed UI
            _downloadSpeed.value = downloadValue
            _downloadSuffix.value = downloadUnit

            // Check for traffic to self-correct connection state
            // If we have traffic (> 0) but displays state is DISCONNECTED, we know we are connected
            if (_connectionState.value == ConnectionState.DISCONNECTED) {
                // A value that is not a number counts as 0. Any nonzero upload or download moves a
                // DISCONNECTED state to CONNECTED.
                val uploadVal = uploadValue.toFloatOrNull() ?: 0f
                val downloadVal = downloadValue.toFloatOrNull() ?: 0f
                
                if (uploadVal > 0 || downloadVal > 0) {
                    Timber.d("Traffic detected but state is DISCONNECTED - correcting to CONNECTED")
                    _connectionState.value = ConnectionState.CONNECTED
                }
            }

            updateDisplayText()
        }
    }

    internal fun updateDisplayText() {
        viewModelScope.launch {
            // The display shows the free traffic balance while the free charge button is visible,
            // and the connection time otherwise.
            if (!_showFreeChargeButton.value) {
                _displayText.value = _connectionTime.value
            } else {
                _displayText.value =  formatTraffic(trafficDb.getFreeTraffic())
            }
        }
    }

    /**
     * Fetch advertisement data from the repository.
     */
    fun fetchAdvertisements() {
        viewModelScope.launch {
            advertisementRepository.getAdvertisements().collect(ActiveAdsCollector(this@MainScreenViewModel))
        }
    }

    /**
     * Function to fetch data from APIs i.e. userProfile, serverList etc.
     */
    fun updateData() {
        // Check network availability first
        if (!NetworkUtils.isNetworkAvailable(context)) {
            showMessage("اتصال به اینترنت برقرار نیست. لطفاً اتصال خود را بررسی کنید.")
            // With no network, nothing is loaded and no coroutine is started; the only effect is
            // the bottom message.
            return
        }

        viewModelScope.launch {
            try {
                // Load initial settings from SettingsRepository
                _serverDisplayMode.value = settingsRepository.serverDisplayMode.firstOrNull() ?: "Server Split"
                _currentProtocol.value = settingsRepository.protocol.firstOrNull() ?: "OpenVPN"

                val selectedServerJson = settingsRepository.selectedServer.first()
                when {
                    // The stored selection has three shapes: "Country:<name>:<code>",
                    // "Server:<name>", or anything else, which means BestServer. selectCountry,
                    // selectServer and selectBestServer write these same shapes.
                    selectedServerJson.startsWith("Country:") -> {
                        val parts = selectedServerJson.split(":")
                        // A value with fewer than three parts leaves the previous selection in
                        // place. Only parts 1 and 2 are used, so any extra ":"-separated parts are
                        // ignored.
                        if (parts.size >= 3) _selectedServer.value = SelectedServer.CountryItem(parts[1], parts[2])
                    }
                    selectedServerJson.startsWith("Server:") -> {
                        val serverName = selectedServerJson.removePrefix("Server:")
                        val servers = serverRepository.getServers()
                        val server = servers?.find { it.name == serverName }
                        // If no server with that name is in the current list, the selection stays
                        // at its previous value, which is BestServer on first load.
                        if (server != null) _selectedServer.value = SelectedServer.ServerItem(server)
                    }
                    else -> _selectedServer.value = SelectedServer.BestServer
                }

                // Load user profile data
                val savedUser = userRepository.getUser().firstOrNull()
                // The profile, servers, WebSocket and ticket checks run only when a saved user
                // exists. Without one, only settings and the display text are loaded.
                if (savedUser != null) {
                    try {
                        val profile = userRepository.getUserProfile()
                        if (profile != null) {
                            // The free charge button is shown unless the profile is a non-guest
                            // with an active subscription. This flag also switches the display
                            // text to the free traffic balance.
                            _showFreeChargeButton.value = profile.isGuest || profile.subscription == null || profile.subscription?.isActive != true
                            _userProfile.value = profile
                            setPremiumUserStatus(!profile.isGuest)
                            updateSubscriptionData(profile)
                        } else {
                            showProfileFetchErrorDialog()
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to fetch user profile from server.")
                        showProfileFetchErrorDialog()
                    }

                    // Load servers
                    serverRepository.getServers()?.takeIf { it.isNotEmpty() }?.let {
                        // A null or empty server response leaves the previous list untouched
                        // rather than clearing it.
                        val processedServers = processServers(it)
                        _serverList.value = processedServers
                        updateServerList(processedServers)
                    }

                    // Connect web-socket if authenticated then check for resolved tickets
                    connectWebSocket()
                    // Ticket checks only ever set the flag to true; nothing in this class clears
                    // it.
                    checkForTicketResponses()
                }

                // Update display text with initial values
                updateDisplayText()
            } catch (e: Exception) {
                Timber.e(e, "Error initializing MainScreenViewModel")
            }
        }
    }
    
    /**
     * Update the displayed server list based on the current display mode
     */
    fun updateServerList(servers: List<Server>) {
        viewModelScope.launch {
            try {
                val currentMode = settingsRepository.serverDisplayMode.first()

                if (currentMode == "Country Split") {
                    // groupBy keeps the order in which each location first appears. Each group's
                    // country code is taken from its first server.
                    val groupedCountries = servers.groupBy { it.location }
                    val items = groupedCountries.map {
                        ServerListItem.CountryItemData(it.key, it.value.firstOrNull()?.locationCode ?: "", it.value)
                    }
                    _displayedServerList.value = items
                } else {
                    val items = servers.map { ServerListItem.ServerItemData(it) }
                    _displayedServerList.value = items
                }
            } catch (e: Exception) {
                Timber.e(e, "Error updating server list")
            }
        }
    }

    /**
     * Function to handle the refresh functionality
     */
    fun updateServers() {
        viewModelScope.launch {
            try {
                serverRepository.getServers()?.takeIf { it.isNotEmpty() }?.let {
                    val processedServers = processServers(it)
                    _serverList.value = processedServers
                    updateServerList(processedServers)
                }
            } catch (e: Exception) {
                Timber.e(e, "Error updating servers")
            }
        }
    }

    private fun connectWebSocket() {
        try {
            webSocketManager.connect()

            // Set up periodic check to ensure connection is healthy
            startWebSocketMonitoring()
        } catch (e: Exception) {
            Timber.e(e, "Error connecting WebSocket")
        }
    }

    private fun disconnectWebSocket() {
        try {
            // Monitoring stops before the disconnect. Otherwise the 30 s loop could see the socket
            // closed and call forceReconnect after an intentional disconnect.
            stopWebSocketMonitoring()
            webSocketManager.disconnect()

            Timber.d("WebSocket disconnected")
        } catch (e: Exception) {
            Timber.e(e, "Error disconnecting WebSocket")
        }
    }

    // Job for WebSocket connection monitoring
    private var webSocketMonitorJob: kotlinx.coroutines.Job? = null
    
    // Flag to track if we were offline before
    internal var wasOffline = false
    
    // Flag to prevent multiple initial data load attempts
    internal var initialDataLoadAttempted = false

    /**
     * Start monitoring the WebSocket connection state
     */
    private fun startWebSocketMonitoring() {
        // Cancel any existing job
        stopWebSocketMonitoring()
        
        // The first health check runs 30 s after start, then every 30 s until cancelled.
        // startWebSocketMonitoring always cancels any previous loop first, so only one loop runs
        // at a time.
        webSocketMonitorJob = viewModelScope.launch {
            // Initial delay before first check
            kotlinx.coroutines.delay(30000)

            while (true) {
                if (!webSocketManager.isConnected()) {
                    Timber.d("WebSocket disconnected, reconnecting...")
                    webSocketManager.forceReconnect()
                }

                kotlinx.coroutines.delay(30000)
            }
        }
    }

    /**
     * Stop WebSocket connection monitoring
     */
    private fun stopWebSocketMonitoring() {
        webSocketMonitorJob?.cancel()
        webSocketMonitorJob = null
    }

    /**
     * Check if there are any ticket responses for the current user
     */
    private fun checkForTicketResponses() {
        viewModelScope.launch {
            try {
                // Without a saved user there is no access token, so no tickets are checked.
                val user = userRepository.getUser().firstOrNull() ?: return@launch

                val tickets = ticketRepository.getTickets(user.accessToken)

                if (tickets.isNotEmpty()) {
                    val hasResolvedTicket = tickets.any { it.status.equals("resolved", ignoreCase = true) }
                    if (hasResolvedTicket) {
                        _hasNewTicketResponses.value = true
                    }
                }
            } catch (e: Exception) {
                Timber.e(e, "Error checking for ticket responses: ${e.message}")
            }
        }
    }

    /**
     * Register V2ray broadcast receiver for receiving traffic statistics
     */
    private var v2rayBroadcastReceiver: BroadcastReceiver? = null
    
    private fun registerV2rayBroadcastReceiver() {

        v2rayBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts without extras are ignored.
                val extras = intent?.extras ?: return
                viewModelScope.launch {
                    V2rayBroadcastHandler(extras, this@MainScreenViewModel).invoke(this)
                }
            }
        }

        // Register the broadcast receiver with Android Context
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            App.application.registerReceiver(v2rayBroadcastReceiver, IntentFilter("V2RAY_SERVICE_STATICS_INTENT"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            App.application.registerReceiver(v2rayBroadcastReceiver, IntentFilter("V2RAY_SERVICE_STATICS_INTENT"))
        }
        Timber.d("V2ray broadcast receiver registered")
    }

    private fun unregisterV2rayBroadcastReceiver() {
        v2rayBroadcastReceiver?.let {
            try {
                App.application.unregisterReceiver(it)
                Timber.d("V2ray broadcast receiver unregistered")
            } catch (e: Exception) {
                Timber.e(e, "Error unregistering V2ray broadcast receiver")
            }
        }
        v2rayBroadcastReceiver = null
    }

    override fun onCleared() {
        // Every listener registered in init is released here: the LiveData observer, all three
        // receivers and both polling loops. Otherwise they keep the cleared view model reachable
        // and keep updating its state.
        serverTestManager.vpnStatus.removeObserver(vpnStatusObserver)
        // Unregister broadcast receivers
        App.application.unregisterReceiver(serviceStatusReceiver)
        App.application.unregisterReceiver(messageBroadcastReceiver)
        unregisterV2rayBroadcastReceiver()
        
        // Stop WebSocket monitoring before disconnecting
        stopWebSocketMonitoring()
        // Stop OpenVPN status check
        stopOpenVpnStatusCheck()
        // Disconnect the WebSocket when ViewModel is cleared
        disconnectWebSocket()
        super.onCleared()
    }

    fun toggleMenu() {
        // Close server list if it's open when opening the top menu
        if (_isServerExpanded.value) {
            // The server list is closed first, so the menu and the list are never open together.
            toggleServerExpansion()
        }

        _showMenu.value = !_showMenu.value
    }

    /**
     * Show the subscription dialog
     */
    fun showSubscriptionDialog(title: String, message: String, disconnect: Boolean = false) {
        viewModelScope.launch {
            MainScreenViewModelShowSubscriptionDialogClosure(disconnect, this@MainScreenViewModel, title, message).invoke(this)
        }
    }

    /**
     * Hide the subscription dialog
     */
    fun hideSubscriptionDialog() {
        _showSubscriptionDialog.value = false
    }

    /**
     * Toggle the current VPN connection state and update UI accordingly
     */
    fun toggleConnectionState() {
        // If the server list is open, just close it
        if (_isServerExpanded.value) {
            // A tap on the connect button while the server list is open only closes the list and
            // does not change the connection.
            toggleServerExpansion()
            return
        }

        viewModelScope.launch {
            when (_connectionState.value) {
                ConnectionState.DISCONNECTED -> {
                    val profile = userProfile.value
                    val isGuest = profile?.isGuest == true
                    val hasSubscription = profile?.subscription != null
                    val isSubscriptionActive = profile?.subscription?.isActive == true

                    // The checks run in order: an account or subscription check, then subscription
                    // activity, then traffic. Only the first failing check shows a dialog, and
                    // each dialog asks for a disconnect.
                    if (isGuest || !hasSubscription) {
                        showSubscriptionDialog(
                            "Subscription Required",
                            "You need to purchase a subscription plan to use VPN services.",
                            true
                        )
                    } else if (!isSubscriptionActive) {
                        showSubscriptionDialog(
                            "Inactive Subscription",
                            "Your subscription has expired. Please renew your subscription to continue using VPN services.",
                            true
                        )
                    } else if (!_isUnlimitedTraffic.value && _remainingTraffic.value.first <= 0) {
                        // Unlimited plans skip this check. Otherwise the attempt is blocked when
                        // the first value of _remainingTraffic is zero or less.
                        showSubscriptionDialog(
                            "No Remaining Traffic",
                            "You have used all your allocated traffic. Please upgrade your plan to continue using VPN services.",
                            true
                        )
                    } else {
                        startVPNConnection()
                    }
                }
                // Tapping while connecting cancels the attempt, and tapping while connected
                // disconnects.
                ConnectionState.CONNECTING -> cancelVPNConnection()
                ConnectionState.CONNECTED -> stopVPNConnection()
            }
        }
    }

    /**
     * Start the VPN connection process
     */
    private suspend fun startVPNConnection() {
        Timber.d("Starting VPN connection process...")
        
        // Update UI state to connecting immediately for responsive feedback
        _connectionState.value = ConnectionState.CONNECTING

        // This branch applies only to users shown the free charge button: guests, users with no
        // subscription, and users with an inactive one. It runs after the state is already
        // CONNECTING, so every early return must reset it to DISCONNECTED.
        if (_showFreeChargeButton.value) {
            showMessage("checking traffic...")

            val currentFreeTraffic = trafficDb.getFreeTraffic()
            Timber.d("Checking Traffic... $currentFreeTraffic  bytes")

            // 20 MB threshold
            val extraMessage = if (currentFreeTraffic <= 20971520L)
                "You need to watch ads to get free traffic.\n\nWe Gave You _50MB_ free traffic to let you charge More in Ad page"
            else
                "You need to watch ads to get free traffic."

            // With no free traffic left, the attempt is abandoned: the dialog is shown, the state
            // goes back to DISCONNECTED, and 52428800 bytes (50 × 1024 × 1024) are granted. The
            // next tap then gets past this check.
            if (currentFreeTraffic <= 0L) {
                Timber.d("No free traffic available. Redirecting to Ads Page.")
                _subscriptionDialogTitle.value = "Watch Ads to Gain Traffic"
                _subscriptionDialogMessage.value = extraMessage
                _showSubscriptionDialog.value = true

                _connectionState.value = ConnectionState.DISCONNECTED
                // Grant 50 MB of free traffic
                trafficDb.setFreeTraffic(52428800L)
                // Refreshes the main display so it shows the newly granted free traffic balance.
                updateDisplayText()
                return
            }
        }
        
        // Fetch the servers for the current selection
        var serverSelection = _selectedServer.value
        val allAvailableServers = serverRepository.getServers() ?: emptyList()
        
        // For BestServer, filter servers based on current protocol before selecting
        val candidateServerList = if (serverSelection is SelectedServer.BestServer) {
            // Filter servers to only include those matching the current protocol
            val currentProtocol = _currentProtocol.value
            // The protocol filter applies only to BestServer and ignores case, so "openvpn"
            // matches "OpenVPN". Country and server selections use the full list.
            val filteredServers = allAvailableServers.filter { server ->
                server.protocols.equals(currentProtocol, ignoreCase = true)
            }
            
            filteredServers
        } else {
            allAvailableServers
        }
        
        // If no servers match the protocol, fall back to all servers
        val finalCandidateList = if (candidateServerList.isEmpty() && allAvailableServers.isNotEmpty()) {
            // The fallback to all servers applies only when the protocol filter removed
            // everything. If the repository returned nothing, the list stays empty and the attempt
            // stops below.
            allAvailableServers
        } else {
            candidateServerList
        }

        val candidateServers = serverSelectionManager.getCandidateServers(serverSelection, finalCandidateList)

        if (candidateServers.isEmpty()) {
            Timber.d("No servers available for connection.")
            _connectionState.value = ConnectionState.DISCONNECTED
            return
        }

        val selectionMode = settingsRepository.serverSelection.first()

        // An unrecognised or missing selection-mode setting falls back to TestMode.FIRST, the same
        // as "First Server".
        val testMode = when (selectionMode) {
            "First Server" -> TestMode.FIRST
            "Best Server" -> TestMode.BEST
            else -> TestMode.FIRST
        }
        Timber.d("Selecting server in $testMode mode.")

        // Start connection attempt in a new job
        connectionJob = viewModelScope.launch {
            // The job is kept in connectionJob so that cancelVPNConnection can cancel an attempt
            // that is still running.
            VpnConnectStarter(this@MainScreenViewModel, candidateServers, testMode).invoke(this)
        }
    }

    /**
     * Launch a coroutine to manually update the OpenVPN connection time every second.
     */
    internal fun launchManualDurationCounter() {
        viewModelScope.launch {
            // The counter starts only when the state is already CONNECTED. The first increment
            // comes after 1 s, so after 3 s connected _manualDuration is 3.
            if (_connectionState.value != ConnectionState.CONNECTED) {
                return@launch
            }
            
            kotlinx.coroutines.delay(1000)

            while (true) {
                // The increment happens before the state check, so one last tick can land after
                // the connection leaves CONNECTED. The loop ends on the next check.
                _manualDuration.value = (_manualDuration.value ?: 0L) + 1L
                _displayText.value = formatTime(_manualDuration.value)
                if (_connectionState.value != ConnectionState.CONNECTED) {
                    return@launch
                }
                kotlinx.coroutines.delay(1000)
            }
        }
    }

    /**
     * Handle stopping the VPN connection process
     */
    internal suspend fun stopVPNConnection() {

        Timber.d("Stopping VPN connection...")
        val success = vpnConnector.disconnect()
        // The UI state is reset only when disconnect reports success. On failure the state, speeds
        // and lastConnectedServer are left as they were.
        if (success) {
            showMessage("Disconnected")

            // Reset UI state
            _connectionState.value = ConnectionState.DISCONNECTED
            _uploadSpeed.value = "0.0"
            _uploadSuffix.value = "B/s"
            _downloadSpeed.value = "0.0"
            _downloadSuffix.value = "B/s"
            _connectionTime.value = "00:00:00"
            updateDisplayText()
            // Clearing the counter makes the next OpenVPN session count from 0 again instead of
            // continuing the previous total.
            _manualDuration.value = null

            // Send disconnection message with server ID if available
            lastConnectedServer?.let { server ->
                val message = JSONObject().apply {
                    // Sent only when lastConnectedServer is known, for example
                    // {"server_id":…,"action":"disconnect_vpn"}.
                    put("server_id", server.id)
                    put("action", "disconnect_vpn")
                }.toString()
                
                webSocketManager.sendMessage(message)
                Timber.d("VPN Disconnected from ${server.name}, Message sent: $message")
            }
            
            // Clear the last connected server
            lastConnectedServer = null
            Timber.d("VPN Disconnected")
        } else {
            Timber.d("Failed to disconnect VPN")
        }
    }

    /**
     * Format the time in seconds to a more readable format
     */
    private fun formatTime(seconds: Long?): String {
        // null gives "0", not "00:00:00". Worked numbers: 3725 s gives "01:02:05". 90000 s is at
        // least one day, so it gives "1 days", and hours and minutes are dropped.
        if (seconds == null) return "0"

        val days = seconds / 86400
        val hours = (seconds % 86400) / 3600
        val minutes = (seconds % 3600) / 60
        val secs = seconds % 60

        return if (days > 0) {
            "$days days"
        } else {
            String.format("%02d:%02d:%02d", hours, minutes, secs)
        }
    }

    /**
     * Cancel the current connection attempt
     */
    private fun cancelVPNConnection() {
        // The OpenVPN stop is requested whatever the current protocol is, so a half-started
        // OpenVPN service does not outlive the cancelled job.
        Timber.d("Cancelling VPN connection attempt...")
        
        // Cancel the connection job
        connectionJob?.cancel()
        
        // Stop OpenVPN service if it's starting
        openVpnController.stopVPN()
        
        // Reset connection state
        _connectionState.value = ConnectionState.DISCONNECTED
    }

    /**
     * Handle the charge button click by checking user location and navigating to charge page
     */
    fun onChargeButtonClicked(onNavigateToCharge: () -> Unit) {
        viewModelScope.launch {
            // Check if VPN is already connected
            if (_connectionState.value == ConnectionState.CONNECTED) {
                // VPN is connected, proceed to charge page
                onNavigateToCharge()
            } else {
                // VPN is not connected, check user location
                val userLocation = userRepository.getCountryName()
                
                if (CountryChecker.shouldConnectVPN(userLocation)) {
                    // User is in a restricted country, show message
                    showMessage("To access the recharge page in your region, you must first turn on the VPN.")
                } else {
                    // User is not in restricted country, proceed to charge page
                    onNavigateToCharge()
                }
            }
        }
    }

    /**
     * Toggles between compact and expanded server list display.
     * This controls the server selection interface visibility.
     */
    fun toggleServerExpansion() {
        // updateServerList below reads the mode from settings itself, so it does not wait for this
        // refresh. The expansion flag flips synchronously before either coroutine finishes.
        viewModelScope.launch {
            // Refresh the server display mode each time to sync with settings
            val settingsMode = settingsRepository.serverDisplayMode.firstOrNull()
            _serverDisplayMode.value = settingsMode ?: "Server Split"
        }

        // Update the list before showing it with a server/country mode
        updateServerList(_serverList.value)

        // Toggle the server expansion state
        _isServerExpanded.value = !_isServerExpanded.value
    }

    /**
     * Select a specific server to connect to
     */
    fun selectServer(server: Server) {
        viewModelScope.launch {
            // Collect current value of userProfile
            val currentUserProfile = userProfile.value

            // Free servers can be selected by anyone
            if (!server.isPremium) {
                // Free servers skip every account check. Premium servers need a non-guest profile
                // with an active subscription.
                _selectedServer.value = SelectedServer.ServerItem(server)
                settingsRepository.saveSelectedServer("Server:${server.name}")
                reconnectIfConnected()
                return@launch
            }
            else if (currentUserProfile == null || currentUserProfile.isGuest) {
                // A premium server picked before the profile has loaded is also refused here,
                // because a null profile takes this branch.
                showSubscriptionDialog(
                    "Sign up Required",
                    "Please sign up or log in and then buy a subscription to select this server.",
                    false
                )
                return@launch
            }
            else if (currentUserProfile.subscription == null || currentUserProfile.subscription?.isActive != true) {
                showSubscriptionDialog(
                    "Active Subscription Required",
                    "You should have an active subscription to select this server.",
                    false
                )
                return@launch
            }
            else {
                _selectedServer.value = SelectedServer.ServerItem(server)
                settingsRepository.saveSelectedServer("Server:${server.name}")
                reconnectIfConnected()                
            }
        }
    }
    
    /**
     * Select a country to connect to any server in that country
     */
    fun selectCountry(country: String, countryCode: String) {
        // The selection is updated synchronously for the UI. It is saved and any reconnect happens
        // afterwards in a coroutine.
        _selectedServer.value = SelectedServer.CountryItem(country, countryCode)
        
        viewModelScope.launch {
            settingsRepository.saveSelectedServer("Country:$country:$countryCode")
            reconnectIfConnected()
        }
    }
    
    fun selectBestServer() {
        _selectedServer.value = SelectedServer.BestServer
        
        viewModelScope.launch {
            // "Best Server" has no recognised prefix, so updateData reads it back as BestServer.
            settingsRepository.saveSelectedServer("Best Server")
            reconnectIfConnected()
        }
    }

    /**
     * Reconnect to new server if currently connected
     */
    private suspend fun reconnectIfConnected() {
        // A new selection triggers a reconnect only while CONNECTED. In any other state it just
        // takes effect on the next connect.
        if (_connectionState.value == ConnectionState.CONNECTED) {
            Timber.d("🔄 Server changed while connected - disconnecting from current server")
            showMessage("Switching to new server...")

            stopVPNConnection()
            // There is a 1 s pause between the disconnect and the new connection attempt.
            kotlinx.coroutines.delay(1000) 

            Timber.d("🔄 Reconnecting to newly selected server")
            startVPNConnection()
        }
    }

    /**
     * Change the server display mode.
     */
    fun setServerDisplayMode(mode: String) {
        viewModelScope.launch {
            // The setting is saved before updateServerList runs because updateServerList reads the
            // mode back from settingsRepository, not from _serverDisplayMode.
            settingsRepository.saveServerDisplayMode(mode)
            _serverDisplayMode.value = mode
            // Reformat the list for the modal
            updateServerList(_serverList.value)
        }
    }

    /**
     * Refresh the protocol setting from SettingsRepository
     */
    fun refreshProtocolSetting() {
        viewModelScope.launch {
            val protocol = settingsRepository.protocol.firstOrNull()
            _currentProtocol.value = protocol ?: "OpenVPN"
        }
    }

    // Job for periodic OpenVPN status check
    private var openVpnStatusCheckJob: kotlinx.coroutines.Job? = null

    /**
     * Start periodic OpenVPN status check to catch connection state changes
     */
    private fun startOpenVpnStatusCheck() {
        stopOpenVpnStatusCheck()
        
        // The first check runs after 10 s, then every 10 s. It only ever promotes DISCONNECTED to
        // CONNECTED, so CONNECTING and CONNECTED are never overwritten.
        openVpnStatusCheckJob = viewModelScope.launch {
            // Initial delay
            kotlinx.coroutines.delay(10000)
            
            while (true) {
                // Only check if state is DISCONNECTED to avoid overwriting CONNECTING/CONNECTED
                if (_connectionState.value == ConnectionState.DISCONNECTED) {
                    // Check if OpenVPN is connected but state is disconnected
                    if (_currentProtocol.value.equals("OpenVPN", ignoreCase = true)) {
                        if (openVpnController.isConnected()) {
                            Timber.d("Periodic check: OpenVPN is connected but state is DISCONNECTED")
                            _connectionState.value = ConnectionState.CONNECTED
                        }
                    }
                    // Check if V2ray is connected but state is disconnected
                    else if (_currentProtocol.value.equals("V2ray", ignoreCase = true)) {
                        // Protocols other than OpenVPN and V2ray, compared ignoring case, are not
                        // polled at all.
                        val connectionState = V2rayController.getConnectionState()
                        if (connectionState == com.ixtelix.app.v2ray.utils.V2rayConstants.CONNECTION_STATES.CONNECTED) {
                            Timber.d("Periodic check: V2ray is connected but state is DISCONNECTED")
                            _connectionState.value = ConnectionState.CONNECTED
                        }
                    }
                }
                
                // Check every 10 seconds
                kotlinx.coroutines.delay(10000)
            }
        }
    }

    private fun stopOpenVpnStatusCheck() {
        openVpnStatusCheckJob?.cancel()
        openVpnStatusCheckJob = null
    }
    
    /**
     * Show profile fetch error dialog
     */
    private fun showProfileFetchErrorDialog() {
        _profileErrorDialogTitle.value = "Connection Error"
        _profileErrorDialogMessage.value = "We couldn't retrieve your account information. Please try again."
        _showProfileErrorDialog.value = true
    }
    
    /**
     * Hide profile fetch error dialog
     */
    private fun hideProfileErrorDialog() {
        _showProfileErrorDialog.value = false
    }
    
    /**
     * Retry button clicked - retry fetching profile
     */
    fun retryFetchProfile() {
        hideProfileErrorDialog()
        updateData()
    }
    
    /**
     * Logout button clicked - disconnect VPN and logout user
     */
    fun logoutUser() {
        viewModelScope.launch {
            try {
                // Disconnect VPN if connected
                if (_connectionState.value == ConnectionState.CONNECTED) {
                    // A VPN is stopped before logout only when fully CONNECTED.
                    stopVPNConnection()
                }

                // Use the proper logout method from UserRepository
                userRepository.logoutUser()
                // The error dialog is hidden only after logout succeeds. On failure it stays open
                // and the exception text is shown.
                hideProfileErrorDialog()
            } catch (e: Exception) {
                Timber.e(e, "Error during logout")
                // Still try to show a message to user
                showMessage("Logout failed: ${e.message}")
            }
        }
    }

    /**
     * Open the contact support page
     */
    fun openContactSupport(context: Context) {
        try {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn-support.example/contact-us.html"))
            // NEW_TASK is required when the given context is not an Activity.
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(browserIntent)
        } catch (e: Exception) {
            Timber.e(e, "Error opening contact support page")
            showMessage("Could not open support page")
        }
    }

    /**
     * Check if user is logged in
     * @param callback Callback to receive the login status
     */
    fun checkUserLoginStatus(callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            try {
                // Get the current user from the repository
                val currentUser = userRepository.getUser().firstOrNull()

                // With no saved user the answer is false without any network call. Any exception
                // also reports false.
                if (currentUser == null) {
                    callback(false)
                    return@launch
                }

                // Check if the user is a guest using the repository
                val userProfile = userRepository.getUserProfile()
                // A missing profile counts as not logged in, the same as a guest.
                val isLoggedIn = userProfile != null && !userProfile.isGuest

                callback(isLoggedIn)
            } catch (e: Exception) {
                Timber.e(e, "Error checking login status")
                callback(false)
            }
        }
    }

    // --- Helper Methods for Dashboard Menu ---

    fun setShowMenu(show: Boolean) {
        _showMenu.value = show
    }

    fun setServerExpanded(expanded: Boolean) {
        _isServerExpanded.value = expanded
    }

    internal fun setRemainingTraffic(usedTraffic: Float, totalTraffic: Float) {
        _remainingTraffic.value = Pair(usedTraffic, totalTraffic)
    }

    internal fun setIsUnlimitedTraffic(isUnlimited: Boolean) {
        _isUnlimitedTraffic.value = isUnlimited
    }

    internal fun setRemainingTime(usedDays: Int, totalDays: Int) {
        _remainingTime.value = Pair(usedDays, totalDays)
    }

    private fun setPremiumUserStatus(isPremium: Boolean) {
        _isPremiumUser.value = isPremium
    }

    private fun updateSubscriptionData(userProfileData: UserProfileResponse) {
        viewModelScope.launch {
            MainScreenViewModelUpdateSubscriptionDataClosure(userProfileData, this@MainScreenViewModel).invoke(this)
        }
    }

    private fun processServers(servers: List<Server>): List<Server> {
        return servers
    }
}
