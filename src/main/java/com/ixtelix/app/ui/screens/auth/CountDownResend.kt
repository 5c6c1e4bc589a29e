package com.ixtelix.app.ui.screens.auth

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** LaunchedEffect(resendCountdown): counts the wait down a second at a time; at zero the code can be sent again. */
internal suspend fun countDownResend(
    resendCountdown: MutableState<Int>,
    canResend: MutableState<Boolean>,
) {
    // One tick per run; the effect keyed on resendCountdown runs again after each decrement, until
    // zero.
    if (resendCountdown.value > 0) {
        delay(1000)
        resendCountdown.value--
    } else {
        canResend.value = true
    }
}
