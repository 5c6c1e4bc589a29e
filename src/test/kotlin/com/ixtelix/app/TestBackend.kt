package com.ixtelix.app

import com.ixtelix.stubs.backend.BackendReplacement

/** One backend replacement for the test JVM; each test points the app's URLs at it again. */
object TestBackend {
    private val replacement by lazy { BackendReplacement().start() }

    fun start(): BackendReplacement = replacement.also { System.setProperty("ixtelix.backend", it.url()) }

    /** The last one-time code that the replacement logged for [phone]. */
    fun otpFor(phone: String): String =
        replacement.log.last { it.startsWith("OTP for $phone: ") }.substringAfterLast(' ')
}

/** Waits up to [millis] for [condition], running the main looper and, with [compose], the frames meanwhile. */
fun eventually(millis: Long = 10_000, compose: androidx.compose.ui.test.junit4.ComposeTestRule? = null, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + millis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "condition not met within $millis ms" }
        org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS)
        compose?.mainClock?.advanceTimeBy(20)
        Thread.sleep(10)
    }
}

/** The backend replacement's servers, as a newly registered user gets them through the app's API. */
fun servers(): List<com.ixtelix.app.data.models.Server> = kotlinx.coroutines.runBlocking {
    val email = "servers-${java.util.UUID.randomUUID()}@mail.test"
    val api = com.ixtelix.app.di.NetworkModule.provideApiService(com.ixtelix.app.di.NetworkModule.provideOkHttpClient())
    val token = api.registerUser(com.ixtelix.app.data.models.RegisterUserRequest(email, "password1", "email")).body()!!.accessToken
    api.getServers("Bearer $token").body()!!
}

