/*
 * Renders a sign-in form with one identifier field, checked against Android's email and phone
 * patterns, and a password field. Each action goes to LoginViewModel: password sign-in, sending a
 * one-time code, and verifying that code. Field text, the loading flag and the success text are
 * held in remembered local state. otpSent, loginResponse, verifyResponse, errorMessage and
 * themeMode are collected from the view model and drive effects that close the loading dialog and
 * show results. A click raises the loading dialog and then calls the view model, and the next
 * change in a response flow closes the dialog. Errors appear in ErrorDialog, which offers support
 * links and, for one specific message, a session reset page.
 */
package com.ixtelix.app.ui.screens.auth

import android.content.Intent
import android.net.Uri
import android.util.Patterns
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.ui.components.CustomDialog
import com.ixtelix.app.ui.theme.*
import kotlinx.coroutines.delay

/**
 * Takes two inputs: the navigation controller, used for every route change, and a Hilt-provided
 * LoginViewModel, whose flows are the only source of server results. Local state is held with
 * remember, so it survives recomposition but starts from its initial values again when the screen
 * re-enters composition.
 */
@Composable
fun LoginScreen(
    navController: NavController,
    model: LoginViewModel = hiltViewModel()
) {
    // The single identifier field; both the email check and the phone check below read this value,
    // so a phone number is stored here too.
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var passwordVisible by remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Text of the loading dialog. Each button click sets it just before raising the loading flag,
    // so the dialog names the action that was just started.
    var dialogMessage by remember { mutableStateOf("") }
    // Raised by the login, send-code and verify buttons, but not by the resend link. It is lowered
    // by the effects below when a response or an error arrives, or when the user dismisses the
    // dialog.
    var showLoadingDialog by remember { mutableStateOf(false) }

    val isOtpSent by model.otpSent.collectAsState()
    var otp by remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }

    // Keyed on isOtpSent, so it runs again only when the flag changes. Once the flag is true, the
    // code field is part of the same composition. Effects run after that composition is applied,
    // so requestFocus finds the field's attached focusRequester. The send-code loading dialog is
    // also closed here rather than by a response flow.
    LaunchedEffect(isOtpSent) {
        if (isOtpSent) {
            focusRequester.requestFocus()
            showLoadingDialog = false
        }
    }

    // Stays false until the countdown reaches zero; while it is false, the resend row shows the
    // remaining seconds instead of the clickable link.
    var resendOtpButtonState by remember { mutableStateOf(false) }
    // Seconds left before a resend is allowed. It only counts down while isOtpSent is true, so it
    // stays at 30 until the first code is sent.
    var resendTimer by remember { mutableStateOf(30) }

    // The countdown runs once a code was sent
    LaunchedEffect(resendTimer, isOtpSent) {
        // Each decrement changes a key and restarts the effect, so every restart waits one second.
        // Going from 30 to 29 and on to 0 takes about 30 seconds, and the restart at 0 enables the
        // link and stops. Resetting the timer to 30 on resend changes the key again and starts a
        // fresh countdown. If isOtpSent turns false mid-countdown, the restarted effect does
        // nothing and the timer holds its value.
        if (resendTimer <= 0) {
            resendOtpButtonState = true
        } else if (isOtpSent) {
            kotlinx.coroutines.delay(1000)
            resendTimer--
        }
    }

    // Both patterns are tested against the same text on every recomposition. A phone match shows
    // the phone hint and the send-code section; an email match shows the forgot-password link.
    val isEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches()
    val isPhone = Patterns.PHONE.matcher(email).matches()
    // Enables the password login button. The identifier must match either pattern and the password
    // needs at least 8 characters, so a matching email with a 7-character password keeps the
    // button disabled, and one more character enables it.
    val isLoggedIn = (isEmail || isPhone) && password.length >= 8

    val verifyResponse by model.verifyResponse.collectAsState()
    val errorMessage by model.errorMessage.collectAsState()
    var successMessage by remember { mutableStateOf<String?>(null) }
    val loginResponse by model.loginResponse.collectAsState()

    // Get theme mode from ViewModel
    val themeMode by model.themeMode.collectAsState()
    // The when expression has no else branch, so it must handle every ThemeMode value. The
    // resulting flag picks between the Dark and Light variant of every colour below.
    val isDarkTheme = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme() // Auto mode follows system setting
    }

    // Only closes the loading dialog; the message itself is shown by ErrorDialog at the end of the
    // screen. The effect restarts only when the collected value changes.
    LaunchedEffect(errorMessage) {
        errorMessage?.let {
            showLoadingDialog = false
        }
    }

    // Any non-null login response shows the welcome dialog for 2 seconds, then clears it and
    // navigates to main_screen. The effect is keyed on the response, so a new response value
    // cancels a pending wait and starts it over.
    LaunchedEffect(loginResponse) {
        if (loginResponse != null) {
            showLoadingDialog = false
            successMessage = "Login successful!\nWelcome back."
            delay(2000)
            successMessage = null
            navController.navigate("main_screen")
        }
    }

    // Unlike the login effect, this one neither clears the message after a delay nor navigates.
    // Leaving the screen happens through the success dialog's confirm action.
    LaunchedEffect(verifyResponse) {
        verifyResponse?.let { response ->
            showLoadingDialog = false
            // A non-null, non-empty newPassword is embedded in the dialog text so the user can
            // read it; a null or empty value falls back to the plain welcome text.
            successMessage = if (!response.newPassword.isNullOrEmpty()) {
                "Login successful 🎉\n\n" +
                        "Your new password is:\n${response.newPassword}\n\n" +
                        "You can log in with this password and your phone number in the future."
            } else {
                "Login successful!\nWelcome back."
            }
        }
    }

    // Top to bottom: header row, identifier and password fields, and the forgot-password link for
    // emails. Then come the login button, either the send-code section or the code entry section
    // for phones, and the sign-up button. The dialogs are composed after this column, outside it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) authBackgroundDark else authBackgroundLight)
            .padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.login),
                color = if (isDarkTheme) authTextDark else authTextLight,
                fontSize = 28.sp,
                fontWeight = FontWeight.Light
            )
            // Leaves the screen for main_screen without signing in.
            IconButton(onClick = { navController.navigate("main_screen") }) {
                Icon(
                    painter = painterResource(id = R.drawable.icons8_home),
                    contentDescription = "Home",
                    tint = if (isDarkTheme) authTextDark else authTextLight
                )
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        val shape = RoundedCornerShape(10.dp)
        val unfocusedColor = if (isDarkTheme) authInputBorderUnfocusedDark else authInputBorderUnfocusedLight
        val focusedColor = if (isDarkTheme) authInputBorderFocusedDark else authInputBorderFocusedLight

        // Starts from the default outlined colours and overrides only the cursor and the focused
        // and unfocused outline. All three text fields receive this object, so they share one
        // theme-dependent border.
        val customTextFieldColors = OutlinedTextFieldDefaults.colors().copy(
            cursorColor = focusedColor,
            focusedIndicatorColor = focusedColor,
            unfocusedIndicatorColor = unfocusedColor
        )

        OutlinedTextField(
            value = email,
            onValueChange = { email = it },
            label = { Text(text = stringResource(R.string.email_or_phone), color = if (isDarkTheme) authTextDark else authTextLight) },
            leadingIcon = {
                Icon(Icons.Default.Person, "User",
                    tint = if (isDarkTheme) authIconTintDark else authIconTintLight)
            },
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            colors = customTextFieldColors,
            textStyle = TextStyle(color = if (isDarkTheme) authTextDark else authTextLight)
        )

        // The hint appears as soon as the typed text matches the phone pattern and disappears if
        // further edits break the match.
        if (isPhone) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(
                text = stringResource(R.string.enter_phone_hint),
                modifier = Modifier.fillMaxWidth(),
                fontSize = 12.sp,
                fontWeight = FontWeight.Light,
                color = if (isDarkTheme) authSecondaryTextDark else authSecondaryTextLight,
                textAlign = TextAlign.Start
            )
        }

        Spacer(modifier = Modifier.height(10.dp))

        OutlinedTextField(
            value = password,
            onValueChange = { password = it },
            label = { Text(text = stringResource(R.string.password), color = if (isDarkTheme) authTextDark else authTextLight) },
            modifier = Modifier.fillMaxWidth(),
            leadingIcon = {
                Icon(Icons.Default.Lock, "Password",
                    tint = if (isDarkTheme) authIconTintDark else authIconTintLight)
            },
            trailingIcon = {
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    Icon(
                        imageVector = if (passwordVisible) Icons.Default.Visibility else Icons.Default.VisibilityOff,
                        contentDescription = if (passwordVisible) "Hide password" else "Show password",
                        tint = if (isDarkTheme) authIconTintDark else authIconTintLight
                    )
                }
            },
            visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
            shape = shape,
            colors = customTextFieldColors,
            textStyle = TextStyle(color = if (isDarkTheme) authTextDark else authTextLight)
        )
        Spacer(modifier = Modifier.height(5.dp))

        // Opens the external password reset page through an ACTION_VIEW intent; the link is shown
        // only when the input matches the email pattern.
        if (isEmail) {
            Text(
                text = stringResource(R.string.forgot_password),
                modifier = Modifier.fillMaxWidth().clickable {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://venus.acmeapp.example/api/users/forgot-pass/"))
                    context.startActivity(intent)
                },
                color = if (isDarkTheme) authLinkTextDark else authLinkTextLight,
                textAlign = TextAlign.End
            )
        }

        Spacer(modifier = Modifier.height(20.dp))
        Spacer(modifier = Modifier.height(20.dp))

        // stringResource is composable and cannot be called inside onClick, so the text is
        // resolved here during composition and captured by the click lambda. The sending and
        // verifying texts below are resolved the same way for the same reason.
        val loggingInText = stringResource(R.string.logging_in)
        Button(
            onClick = {
                dialogMessage = loggingInText
                showLoadingDialog = true
                model.loginUser(email, password, context)
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = isLoggedIn,
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isDarkTheme) authButtonBackgroundDark else authButtonBackgroundLight,
                disabledContainerColor = gray
            ),
            shape = RoundedCornerShape(10.dp)
        ) {
            Text(
                text = stringResource(R.string.login),
                color = if (isDarkTheme) authButtonTextDark else authButtonTextLight,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp
            )
        }
        Spacer(modifier = Modifier.height(20.dp))

        // Shown only for phone input and only before a code is sent; once otpSent turns true, the
        // code entry section replaces it.
        if (isPhone && !isOtpSent) {
            Text(
                text = stringResource(R.string.login_with_otp),
                color = if (isDarkTheme) authTextDark else authTextLight,
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center
            )

            val sendingOtpText = stringResource(R.string.sending_otp)
            Button(
                onClick = {
                    dialogMessage = sendingOtpText
                    showLoadingDialog = true
                    model.sendOtp(email)
                },
                enabled = email.isNotBlank(),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isDarkTheme) authButtonBackgroundDark else authButtonBackgroundLight,
                    disabledContainerColor = gray
                ),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text(
                    text = stringResource(R.string.send_code),
                    color = if (isDarkTheme) authButtonTextDark else authButtonTextLight,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }
        }

        // Depends only on the view model's flag, not on the current input, so the section stays
        // visible even if the identifier is edited afterwards. Verify and resend use whatever text
        // the identifier field holds when clicked.
        if (isOtpSent) {
            Spacer(modifier = Modifier.height(10.dp))
            // The value filter accepts an edit only when every character is a digit. Typing "12a"
            // keeps the previous "12", while deleting everything passes, because all() is true for
            // an empty string.
            OutlinedTextField(
                value = otp,
                onValueChange = { if (it.all { char -> char.isDigit() }) otp = it },
                label = { Text(text = stringResource(R.string.enter_otp), color = if (isDarkTheme) authTextDark else authTextLight) },
                modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number,
                    imeAction = ImeAction.Done
                ),
                shape = shape,
                colors = customTextFieldColors,
                textStyle = TextStyle(color = if (isDarkTheme) authTextDark else authTextLight)
            )

            Row(
                modifier = Modifier
                    .padding(top = 10.dp)
                    .align(Alignment.Start),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Text(
                    text = stringResource(R.string.did_not_receive_code),
                    color = if (isDarkTheme) authTextDark else authTextLight,
                    fontWeight = FontWeight.Light
                )
                Spacer(modifier = Modifier.width(5.dp))
                if (resendOtpButtonState) {
                    Text(
                        text = stringResource(R.string.resend),
                        color = if (isDarkTheme) authLinkTextDark else authLinkTextLight,
                        fontWeight = FontWeight.Light,
                        modifier = Modifier.clickable {
                            // Requests a new code without raising the loading dialog, hides the
                            // link and resets the timer. The timer change re-keys the countdown
                            // effect, which starts ticking from 30 again.
                            model.sendOtp(email)
                            resendOtpButtonState = false
                            resendTimer = 30
                        }
                    )
                } else {
                    Text(
                        text = stringResource(R.string.resend_in, resendTimer),
                        color = if (isDarkTheme) authSecondaryTextDark else authSecondaryTextLight,
                        fontWeight = FontWeight.Light
                    )
                }
            }

            Spacer(modifier = Modifier.height(10.dp))

            // The result of verifyOtp arrives through verifyResponse or errorMessage, and either
            // one closes the loading dialog through its effect.
            val verifyingOtpText = stringResource(R.string.verifying_otp)
            Button(
                onClick = {
                    dialogMessage = verifyingOtpText
                    showLoadingDialog = true
                    model.verifyOtp(email, otp)
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = if (isDarkTheme) authButtonBackgroundDark else authButtonBackgroundLight),
                shape = RoundedCornerShape(10.dp)
            ) {
                Text(
                    text = stringResource(R.string.verify_otp),
                    color = if (isDarkTheme) authButtonTextDark else authButtonTextLight,
                    fontWeight = FontWeight.Bold,
                    fontSize = 16.sp
                )
            }
        }

        Spacer(modifier = Modifier.height(50.dp))

        Text(
            text = stringResource(R.string.dont_have_account),
            color = if (isDarkTheme) authTextDark else authTextLight,
            textAlign = TextAlign.Start
        )

        // Fades from the full button colour to the same colour at 0.7 alpha and is used as the
        // outline brush of the sign-up button.
        val gradientColors = listOf(
            if (isDarkTheme) authButtonBackgroundDark else authButtonBackgroundLight,
            if (isDarkTheme) authButtonBackgroundDark.copy(alpha = 0.7f) else authButtonBackgroundLight.copy(alpha = 0.7f)
        )

        OutlinedButton(
            onClick = { navController.navigate(route = "signup") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            border = ButtonDefaults.outlinedButtonBorder.copy(
                brush = Brush.linearGradient(gradientColors)
            )
        ) {
            Text(text = stringResource(R.string.sign_up), color = if (isDarkTheme) authTextDark else authTextLight, fontSize = 16.sp)
        }
    }

    // Composed after the column, so it is drawn above the form. Dismissing it only clears the
    // local flag; the view model is not called.
    if (showLoadingDialog) {
        CustomDialog(
            message = dialogMessage,
            textAlign = TextAlign.Center,
            onDismiss = { showLoadingDialog = false },
            content = {
                CircularProgressIndicator(color = if (isDarkTheme) authButtonBackgroundDark else authButtonBackgroundLight)
            }
        )
    }

    // Shown while successMessage is non-null. Dismiss clears it and stays on the screen, while
    // confirm clears it and navigates to main_screen. On the password path, the timed login effect
    // may clear it first.
    successMessage?.let { message ->
        CustomDialog(
            message = message,
            textAlign = TextAlign.Center,
            onDismiss = {
                successMessage = null
            },
            onConfirm = {
                successMessage = null
                navController.navigate("main_screen")
            },
            content = {
                Icon(
                    imageVector = Icons.Default.CheckCircle,
                    contentDescription = "Success",
                    modifier = Modifier.size(50.dp),
                    tint = if (isDarkTheme) authSuccessIconDark else authSuccessIconLight
                )
            }
        )
    }

    // Visible while the collected errorMessage is non-null. Dismissing calls model.clearError(),
    // and the dialog closes only once the flow yields null. The reset button is offered only when
    // the message contains the exact, case-sensitive text "Too many active sessions".
    errorMessage?.let { message ->
        ErrorDialog(
            message = message,
            onDismiss = { model.clearError() },
            onSendTicket = {
                navController.navigate("ticket_list")
            },
            onOpenTelegram = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/AcmeApp_Support"))
                context.startActivity(intent)
            },
            onOpenWebsite = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://acmeapp.example"))
                context.startActivity(intent)
            },
            onResetSessions = {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://venus.acmeapp.example/api/users/reset-user-sessions/"))
                context.startActivity(intent)
            },
            isDarkTheme = isDarkTheme,
            showResetButton = message.contains("Too many active sessions")
        )
    }
}

/**
 * Shows an error message on a red dialog with a cancel button and a support menu. Every action is
 * passed in as a callback, so the dialog itself starts no navigation or intents. showResetButton
 * adds a full-width button above the other two.
 */
@Composable
fun ErrorDialog(
    message: String,
    onDismiss: () -> Unit,
    onSendTicket: () -> Unit,
    onOpenTelegram: () -> Unit,
    onOpenWebsite: () -> Unit,
    onResetSessions: () -> Unit,
    isDarkTheme: Boolean,
    showResetButton: Boolean = false
) {
    // Open state of the support menu, local to this dialog, so the menu starts closed each time
    // the dialog enters composition.
    val expanded = remember { mutableStateOf(false) }

    // Tapping outside or pressing back calls the same onDismiss as the cancel button.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            Column(modifier = Modifier.fillMaxWidth()) {
                if (showResetButton) {
                    Button(
                        onClick = onResetSessions,
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White),
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(stringResource(R.string.reset_sessions), color = Color.Black)
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The Box holds the button and the DropdownMenu together, so the menu opens
                    // anchored at the support button.
                    Box(contentAlignment = Alignment.TopStart) {
                        Button(
                            onClick = { expanded.value = true },
                            colors = ButtonDefaults.buttonColors(containerColor = Color.White)
                        ) {
                            Text(stringResource(R.string.contact_support_button), color = Color.Black)
                        }

                        DropdownMenu(
                            expanded = expanded.value,
                            onDismissRequest = { expanded.value = false }
                        ) {
                            // Each item closes the menu before running its callback, so the menu
                            // is already closed when the chosen action starts.
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.send_ticket)) },
                                onClick = {
                                    expanded.value = false
                                    onSendTicket()
                                }
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.telegram_support)) },
                                onClick = {
                                    expanded.value = false
                                    onOpenTelegram()
                                }
                            )
                            DropdownMenuItem(
                                text = { Text(stringResource(R.string.website)) },
                                onClick = {
                                    expanded.value = false
                                    onOpenWebsite()
                                }
                            )
                        }
                    }

                    Button(
                        onClick = onDismiss,
                        colors = ButtonDefaults.buttonColors(containerColor = Color.White)
                    ) {
                        Text(stringResource(R.string.cancel), color = Color.Black)
                    }
                }
            }
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon and text are white, drawn on a red container whose alpha is 0.9 in dark
                // theme and 0.8 in light theme.
                Icon(
                    imageVector = Icons.Default.Close,
                    contentDescription = "Error",
                    modifier = Modifier.size(50.dp),
                    tint = Color.White
                )

                Spacer(modifier = Modifier.height(10.dp))

                Text(
                    text = message,
                    color = Color.White,
                    textAlign = TextAlign.Center,
                    fontSize = 16.sp
                )
            }
        },
        containerColor = Color.Red.copy(alpha = if (isDarkTheme) 0.9f else 0.8f)
    )
}
