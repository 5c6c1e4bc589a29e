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
