package com.ixtelix.app

import androidx.compose.ui.test.performClick

import com.ixtelix.stubs.backend.BackendReplacement

/** One backend replacement for the test JVM; each test points the app's URLs at it again. */
object TestBackend {
    /**
     * Started on first use and kept for the rest of the JVM.
     */
    private val replacement by lazy { BackendReplacement().start() }

    fun start(): BackendReplacement = replacement.also { System.setProperty("ixtelix.backend", it.url()) }
}

/** Waits up to [millis] for [condition], running the main looper and, with [compose], the frames meanwhile. */
fun eventually(millis: Long = 10_000, compose: androidx.compose.ui.test.junit4.ComposeTestRule? = null, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    // A condition already true returns at once, even with millis 0; past the deadline it fails
    // with IllegalStateException.
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within $millis ms" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        compose?.mainClock?.advanceTimeBy(20)
        Thread.sleep(10)
    }
}

/** The backend replacement's servers, as a newly registered user gets them through the app's API. */
fun servers(): List<com.ixtelix.app.data.models.Server> = kotlinx.coroutines.runBlocking {
    // A fresh address on each call, so repeat calls don't hit the server's already-exists rule.
    val email = "servers-${java.util.UUID.randomUUID()}@mail.test"
    val api = com.ixtelix.app.di.NetworkModule.provideApiService(com.ixtelix.app.di.NetworkModule.provideOkHttpClient())
    val token = api.registerUser(com.ixtelix.app.data.models.RegisterUserRequest(email, "password1", "email")).body()!!.accessToken
    api.getServers("Bearer $token").body()!!
}


/** Registers a new user on the replacement, optionally with a subscription, and stores it as the app's
 * signed-in user, as a login would; call it before the app's activity starts. */
fun signInNewUser(subscribed: Boolean = false, email: String = "user-${java.util.UUID.randomUUID()}@mail.test"):
    com.ixtelix.app.data.models.UserEntity = kotlinx.coroutines.runBlocking {
    val backend = TestBackend.start()
    val api = com.ixtelix.app.di.NetworkModule.provideApiService(com.ixtelix.app.di.NetworkModule.provideOkHttpClient())
    val registered = api.registerUser(com.ixtelix.app.data.models.RegisterUserRequest(email, "password1", "email")).body()!!
    if (subscribed) backend.grantSubscription(backend.userByEmailOrPhone(email)!!, 1)
    val user = com.ixtelix.app.data.models.UserEntity(userId = registered.userId!!, username = registered.username, email = email,
        accessToken = registered.accessToken!!, refreshToken = registered.refreshToken!!, loginType = "email")
    val database = com.ixtelix.app.di.DatabaseModule.provideAppDatabase(androidx.test.core.app.ApplicationProvider.getApplicationContext())
    database.userDao().insertUser(user)
    database.close()
    user
}

/** Launches the app as Android does and waits until the main screen shows [text]. */
fun startToMainScreen(compose: androidx.compose.ui.test.junit4.ComposeTestRule, text: String = "Connect"):
    androidx.test.core.app.ActivityScenario<MainActivity> {
    val scenario = androidx.test.core.app.ActivityScenario.launch(MainActivity::class.java)
    // Waits for both the loaded profile and the text, for up to 20 seconds.
    eventually(20_000, compose) {
        var profile: Any? = null
        scenario.onActivity { profile = it.mainScreenViewModel.userProfile.value }
        profile != null && shows(compose, text)
    }
    return scenario
}

/** Whether the screen shows a node whose text holds [text], or with that content description. */
fun shows(compose: androidx.compose.ui.test.junit4.ComposeTestRule, text: String): Boolean = runCatching {
    // Any exception while reading the tree counts as not shown.
    compose.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true) or androidx.compose.ui.test.hasContentDescription(text))
        .fetchSemanticsNodes().isNotEmpty()
}.getOrDefault(false)

/** The main screen's view model of the activity. */
fun androidx.test.core.app.ActivityScenario<MainActivity>.model(): com.ixtelix.app.ui.screens.main.MainScreenViewModel {
    lateinit var model: com.ixtelix.app.ui.screens.main.MainScreenViewModel
    // If onActivity never ran the block, reading the lateinit model throws.
    onActivity { model = it.mainScreenViewModel }
    return model
}

/** Taps the main screen's connect button. */
fun tapConnect(compose: androidx.compose.ui.test.junit4.ComposeTestRule) {
    compose.onNode(androidx.compose.ui.test.hasContentDescription("Logo")).performClick()
}

/** Lets the app run [millis] of wall time. */
fun runFor(compose: androidx.compose.ui.test.junit4.ComposeTestRule, millis: Long) {
    val end = System.currentTimeMillis() + millis
    // The extra second keeps eventually from failing before the wall time has passed.
    eventually(millis + 1_000, compose) { System.currentTimeMillis() > end }
}

/** Stops the VPN engines that a test left running: they are process-wide, as on a device. */
fun stopEngines() {
    de.blinkt.openvpn.OpenVpnApi.stopVpn()
    com.ixtelix.app.v2ray.V2rayController.stopV2ray(androidx.test.core.app.ApplicationProvider.getApplicationContext())
}
