/*
 * Keeps one OkHttp WebSocket open to a URL made of a constant plus the user's access token, with a
 * ping heartbeat and backoff reconnects. connect() resolves the URL from the repository, or from
 * the stored URL when there is no repository, while connectWithUrl takes it directly; both swap
 * the socket while holding the instance's lock. The shared listener drives state afterwards:
 * opening resets the backoff and starts the heartbeat, and failures or abnormal closes stop it and
 * schedule another connect. Incoming text is routed by its JSON "message" field to a notification
 * broadcast, a log line or the messages LiveData. The connect, heartbeat and reconnect coroutines
 * run in reconnectScope, so disconnect() cancels all of them.
 */
package com.ixtelix.app.manager

import android.content.Context
import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ixtelix.app.data.repository.UserRepository
import com.ixtelix.app.data.utils.Const
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

@Singleton
class WebSocketManager @Inject constructor(
    private val client: OkHttpClient,
    private val userRepository: UserRepository?,
    @ApplicationContext internal val context: Context
) {
    
    companion object {
        @Volatile
        private var INSTANCE: WebSocketManager? = null
        
        /**
         * INSTANCE is assigned only here, so an instance built by injection and the one returned
         * by this method are separate objects with separate sockets. The volatile read skips the
         * lock once it is set, and the second null check inside synchronized stops two threads
         * from both building one.
         */
        fun getInstance(context: Context): WebSocketManager {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: run {
                    // Fallback for service mode - create minimal instance
                    Timber.w("Creating WebSocketManager outside of DI container - using minimal instance")
                    // A read timeout of 0 disables OkHttp's read timeout, so an idle socket
                    // between messages is not dropped for silence.
                    val minimalClient = OkHttpClient.Builder()
                        .readTimeout(0, java.util.concurrent.TimeUnit.MILLISECONDS)
                        .build()
                    // With no repository, connect() can only reuse storedUrl, so connectWithUrl
                    // must have run on this instance before connect() or a reconnect does
                    // anything.
                    WebSocketManager(
                        client = minimalClient,
                        userRepository = null,
                        context = context.applicationContext
                    ).also { INSTANCE = it }
                }
            }
        }
    }
    
    /**
     * Volatile because the listener callbacks and the heartbeat coroutine read it from other
     * threads without taking the lock.
     */
    @Volatile private var webSocket: WebSocket? = null
    /**
     * Its active flag is what the heartbeat loop and scheduleReconnection test to decide whether
     * to keep running or reconnect.
     */
    private val connectionState = ConnectionState()
    private val reconnectScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Doubles after each scheduled reconnect that calls connect(), capped at maxReconnectDelay:
     * 2000, 4000, 8000, 16000, 32000, 32000. onOpen and forceReconnect put it back to 2000.
     */
    private var reconnectDelay = 2000L // 2 seconds
    private val maxReconnectDelay = 32000L // 32 seconds
    private var heartbeatJob: Job? = null
    private val heartbeatInterval = 15000L // 15 seconds
    
    /**
     * Set to true as soon as a socket is requested, before onOpen confirms the handshake.
     */
    private val _isConnected = MutableStateFlow(false)
    val isConnected: StateFlow<Boolean> = _isConnected
    
    private val _messages = MutableLiveData<String>()
    val messages: LiveData<String> = _messages
    
    private var storedUrl: String? = null
    
    
    fun connect() {
        // In reconnectScope, so that disconnect() cancels a connect that is still looking up the user
        reconnectScope.launch {
            try {
                if (userRepository == null) {
                    Timber.d("UserRepository is null in service mode, reusing the stored URL")
                    storedUrl?.let { connectWithUrl(it) }
                    return@launch
                }
                // Get the user's token from repository
                val user = userRepository.getUser().firstOrNull()
                if (user != null) {
                    val urlWithToken = "${Const.WEBSOCKET_URL}${user.accessToken}"
                    
                    // Store the URL for reconnection
                    storedUrl = urlWithToken
                    
                    // Locks the same monitor as the @Synchronized methods, so a socket swap never
                    // interleaves with disconnect() or connectWithUrl. Cancellation is
                    // cooperative, so without the isActive check a lookup that finished just after
                    // disconnect() would open a new socket.
                    if (storedUrl != null) synchronized(this@WebSocketManager) {
                        if (!isActive) return@launch // disconnected meanwhile
                        // Close existing connection if any
                        if (webSocket != null) {
                            // Any callbacks the old socket still sends are dropped by the
                            // listener's identity check.
                            cleanupExistingConnection()
                        }
                        
                        val request = Request.Builder()
                            .url(storedUrl!!)
                            .build()
                        
                        // newWebSocket returns at once; whether the handshake succeeds is reported
                        // later through the listener.
                        webSocket = client.newWebSocket(request, listener)
                        connectionState.active = true
                        _isConnected.value = true
                        Timber.d("Attempting to connect to WebSocket")
                    } else {
                        Timber.e("storedUrl is null. user: $user")
                    }
                } else {
                    Timber.e("User not logged in. Cannot connect to WebSocket.")
                }
            } catch (e: Exception) {
                Timber.e(e, "Error connecting to WebSocket.")
                connectionState.active = false
                scheduleReconnection()
                _isConnected.value = false
            }
        }
    }
    
    private fun cleanupExistingConnection() {
        try {
            webSocket?.close(1000, "Reconnecting")
            webSocket = null
        } catch (e: Exception) {
            Timber.e(e, "Error closing existing WebSocket connection")
        }
    }
    
    /**
     * Clearing active first makes a running heartbeat loop or a pending reconnect see the stop.
     * The socket field is nulled, so this socket's own onClosed returns early at the identity
     * check.
     */
    @Synchronized
    fun disconnect() {
        connectionState.active = false
        stopHeartbeat() // Stop heartbeat before disconnecting
        webSocket?.close(1000, "Normal Closure")
        webSocket = null
        reconnectScope.coroutineContext.cancelChildren() // Cancel existing reconnection coroutines
        _isConnected.value = false
        Timber.d("WebSocket disconnected")
    }
    
    /**
     * The loop checks the flag only once every 15 seconds. On any failure it calls connect(),
     * which launches separately, and breaks; the next heartbeat starts from the new socket's
     * onOpen.
     */
    private fun startHeartbeat() {
        stopHeartbeat() // Ensure only one heartbeat runs
        heartbeatJob = reconnectScope.launch {
            while (connectionState.active) {
                delay(heartbeatInterval)
                if (webSocket != null) {
                    try {
                        val ping = JSONObject().apply { put("action", "ping") }
                        val pingString = ping.toString()
                        // send returns false when OkHttp cannot enqueue the text, for example once
                        // the socket has started closing, and null here means the field was
                        // cleared meanwhile.
                        if (webSocket?.send(pingString) != true) {
                            Timber.w("Failed to send heartbeat ping, reconnecting...")
                            connect() // Reconnect if ping fails
                            break
                        } else {
                            Timber.d("Heartbeat ping sent")
                        }
                    } catch (e: Exception) {
                        Timber.e(e, "Error sending heartbeat")
                        connect() // Reconnect on error
                        break
                    }
                } else {
                    Timber.w("WebSocket is null during heartbeat, reconnecting...")
                    connect() // Reconnect if WebSocket is null
                    break
                }
            }
        }
    }
    
    private fun stopHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }
    
    /**
     * After the wait it reconnects only if nothing reactivated the connection and a URL is known.
     * Example: a failure at delay 2000 waits 2 s, calls connect(), and sets the next delay to
     * 4000.
     */
    private fun scheduleReconnection() {
        reconnectScope.launch {
            delay(reconnectDelay)
            if (!connectionState.active && storedUrl != null) {
                Timber.d("Reconnecting WebSocket...")
                connect()
                reconnectDelay = (reconnectDelay * 2).coerceAtMost(maxReconnectDelay)
            }
        }
    }
    
    /**
     * Makes maxRetries attempts and waits retryDelay after each failure, including the last, so
     * the defaults give up after about 6 s. onAck means OkHttp queued the text, not that the
     * server answered. A maxRetries of zero or less logs the failure at once.
     */
    fun sendMessage(
        message: String,
        maxRetries: Int = 3,
        retryDelay: Long = 2000L,
        onAck: (() -> Unit)? = null
    ) {
        // Use a coroutine to ensure network operations are not on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // Retry sending until it succeeds or the attempts run out
            repeat(maxRetries) {
                if (webSocket?.send(message) == true) {
                    onAck?.invoke()
                    return@launch
                }
                delay(retryDelay)
            }
            Timber.e("Failed to send message after $maxRetries attempts")
        }
    }
    
    /**
     * Stricter than the isConnected flow: it also needs a live socket object and the active flag.
     */
    fun isConnected(): Boolean {
        return webSocket != null && connectionState.active
    }
    
    fun forceReconnect() {
        Timber.d("Force reconnecting WebSocket...")
        reconnectDelay = 2000L // Reset delay
        connect()
    }
    
    /**
     * Runs on the caller's thread. It records the URL so that service-mode connect() and
     * reconnects can reuse it.
     */
    @Synchronized
    fun connectWithUrl(url: String) {
        try {
            // Close existing connection if any
            if (webSocket != null) {
                cleanupExistingConnection()
            }
            
            storedUrl = url
            val request = Request.Builder()
                .url(url)
                .build()
            
            webSocket = client.newWebSocket(request, listener)
            connectionState.active = true
            _isConnected.value = true
            Timber.d("Service mode: Connecting to WebSocket with URL")
        } catch (e: Exception) {
            Timber.e(e, "Service mode: Error connecting to WebSocket")
            connectionState.active = false
            _isConnected.value = false
        }
    }
    
    /**
     * Every socket this class creates shares this listener, so the callbacks compare their socket
     * with the current field to ignore sockets that have been replaced.
     */
    private val listener = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            Timber.d("WebSocket connected")
            reconnectDelay = 2000L // Reset delay on successful connection
            connectionState.active = true
            startHeartbeat() // Start heartbeat after connection is open
            _isConnected.value = true
        }
        
        // A reply with no "message" field yields "" and is forwarded as a normal message. Text
        // that is not JSON throws, is logged, and is not forwarded.
        override fun onMessage(webSocket: WebSocket, text: String) {
            try {
                val json = JSONObject(text)
                val serverMessage = json.optString("message", "")
                
                when (serverMessage) {
                    "VPN disconnected due to no traffic" -> {
                        // Each matching message sends an implicit broadcast carrying title and
                        // message extras for a receiver of that action to display.
                        CoroutineScope(Dispatchers.IO).launch { 
                            val notificationIntent = Intent("com.ixtelix.app.SHOW_NOTIFICATION").apply {
                                putExtra("title", "Your Subscription's Traffic is Finished!")
                                putExtra("message", "You should buy a new subscription.")
                            }
                            context.sendBroadcast(notificationIntent)
                        }
                    }
                    "No active subscription" -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            val notificationIntent = Intent("com.ixtelix.app.SHOW_NOTIFICATION").apply {
                                putExtra("title", "Active Subscription Required")
                                putExtra("message", "You should buy a new subscription.")
                            }
                            context.sendBroadcast(notificationIntent)
                        }
                    }
                    "pong" -> {
                        // Heartbeat response
                        Timber.d("Received pong from server")
                    }
                    else -> {
                        // postValue because OkHttp calls back off the main thread; if several
                        // posts come before the main thread runs, observers see only the latest.
                        _messages.postValue(text)
                    }
                }
            } catch (e: JSONException) {
                Timber.e(e, "Error parsing JSON message: $text")
            }
            Timber.d("Received message: $text")
        }
        
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Timber.e(t, "WebSocket error")
            if (webSocket !== this@WebSocketManager.webSocket) return // a replaced socket
            connectionState.active = false
            stopHeartbeat() // Stop heartbeat on failure
            scheduleReconnection()
            _isConnected.value = false
        }
        
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            Timber.d("WebSocket closing: $code / $reason")
            // Answers the peer's close frame to finish the closing handshake, before the identity
            // check, so replaced sockets also close fully.
            webSocket.close(code, reason)
            if (webSocket !== this@WebSocketManager.webSocket) return // a replaced socket
            connectionState.active = false
            stopHeartbeat() // Stop heartbeat on closing
            _isConnected.value = false
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            super.onClosed(webSocket, code, reason)
            Timber.d("WebSocket closed: $code / $reason")
            if (webSocket !== this@WebSocketManager.webSocket) return // a replaced socket
            connectionState.active = false
            stopHeartbeat() // Stop heartbeat on closed
            // A normal close does not reconnect; onClosing has already cleared the active flag for
            // this socket.
            if (code != 1000) { // 1000 is normal closure
                scheduleReconnection()
            }
            _isConnected.value = false
        }
    }
}
