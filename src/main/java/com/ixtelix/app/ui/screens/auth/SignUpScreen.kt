/*
 * Renders a Compose sign-up screen where the user registers either by email and password or by
 * phone number with a one-time code, backed by SignUpViewModel. UI state lives in remembered
 * holders alongside flows collected from the view model. Keyed effects react to new responses,
 * errors, countdown changes and the code field appearing, and they receive the state holders
 * themselves. The progress, result, error, phone-confirmation and generated-password dialogs are
 * drawn over the form purely from that state. The functions at the end choose a default country,
 * grade password strength and gate the email submit button.
 */
package com.ixtelix.app.ui.screens.auth

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.Patterns
import android.widget.Toast
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.weldara.countrypicker.CountryPickerOutlinedTextField
import com.weldara.countrypicker.models.CountriesListDialogDisplayProperties
import com.weldara.countrypicker.models.CountryDetails
import com.weldara.countrypicker.models.SelectedCountryDisplayProperties
import com.weldara.countrypicker.utils.CountryPickerUtils
import com.ixtelix.app.R
import com.ixtelix.app.data.utils.PasswordStrength
import com.ixtelix.app.ui.components.CustomDialog
import com.ixtelix.app.ui.components.PasswordCopyDialog
import com.ixtelix.app.ui.theme.authBackgroundDark
import com.ixtelix.app.ui.theme.authBackgroundLight
import com.ixtelix.app.ui.theme.authButtonBackgroundDark
import com.ixtelix.app.ui.theme.authButtonBackgroundLight
import com.ixtelix.app.ui.theme.authInputBorderFocusedDark
import com.ixtelix.app.ui.theme.authInputBorderFocusedLight
import com.ixtelix.app.ui.theme.authInputBorderUnfocusedDark
import com.ixtelix.app.ui.theme.authInputBorderUnfocusedLight
import com.ixtelix.app.ui.theme.authLinkTextDark
import com.ixtelix.app.ui.theme.authLinkTextLight
import com.ixtelix.app.ui.theme.authSecondaryTextDark
import com.ixtelix.app.ui.theme.authSecondaryTextLight
import com.ixtelix.app.ui.theme.authTabSelectedDark
import com.ixtelix.app.ui.theme.authTabSelectedLight
import com.ixtelix.app.ui.theme.authTabUnselectedDark
import com.ixtelix.app.ui.theme.authTabUnselectedLight
import com.ixtelix.app.ui.theme.authTextDark
import com.ixtelix.app.ui.theme.authTextLight
import com.ixtelix.app.ui.theme.gray
import com.ixtelix.app.ui.theme.gray_dark
import com.ixtelix.app.ui.theme.gray_light
import com.ixtelix.app.ui.theme.transparent
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.util.Utils
import java.util.Locale

/**
 * Every navigation call goes through controller with ?., so with a null controller the buttons and
 * dialog actions run their other effects but do not navigate. The view model defaults to the one
 * supplied by Hilt.
 */
@Composable
fun SignUpScreen(
    controller: NavController? = null,
    model: SignUpViewModel = hiltViewModel()
) {
    val context = LocalContext.current
    // A single requester is attached to the OTP field and handed to the focus effect, so focus can
    // only land once that field is in the composition.
    val requester = remember { FocusRequester() }
    var email by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    // Several values are kept both as a State object and as a delegated variable. The delegate is
    // read in the layout, and the State object is passed to the helper effects below so they read
    // current values rather than copies captured when the effect launched.
    val registerResponseState = model.registerResponse.collectAsState()
    val registerResponse by registerResponseState
    // Starts masked; kept as a State object so the trailing toggle can read and flip it directly.
    val passwordVisibleState = remember { mutableStateOf(false) }
    val isRegisteringState = remember { mutableStateOf(false) }
    var isRegistering by isRegisteringState
    // Progress text set just before each request, so one dialog serves both sign-up and code
    // verification.
    var resultMessage by remember { mutableStateOf("") }
    val successMessageState = remember { mutableStateOf<String?>(null) }
    var successMessage by successMessageState
    val verifyResponseState = model.verifyResponse.collectAsState()
    val verifyResponse by verifyResponseState
    var selectedTab by remember { mutableStateOf("email") }
    // Recomputed from the current password on every recomposition; the meter below only shows it
    // once the password has non-blank text.
    val passwordStrength = getPasswordStrength(password)
    val errorMessageState = model.errorMessage.collectAsState()
    val errorMessage by errorMessageState
    val themeMode by model.themeMode.collectAsState()
    // AUTO defers to the system setting, so only in that mode does the screen follow the device's
    // dark theme.
    val isDark =
        when (themeMode) {
            ThemeMode.DARK -> true
            ThemeMode.LIGHT -> false
            ThemeMode.AUTO -> isSystemInDarkTheme()
        }
    val showOtpInputState = remember { mutableStateOf(false) }
    var showOtpInput by showOtpInputState
    var otpValue by remember { mutableStateOf("") }
    // In this function canResend is only ever set to false; its holder is handed to the countdown
    // helper together with the countdown holder.
    val canResendState = remember { mutableStateOf(false) }
    var canResend by canResendState
    // Seconds before another code may be requested; it starts at 0, so the first confirmation goes
    // straight to sending.
    val resendCountdownState = remember { mutableStateOf(0) }
    var resendCountdown by resendCountdownState
    var showOtpDialog by remember { mutableStateOf(false) }
    var selectedCountry by remember { mutableStateOf(SelectedCountryDisplayProperties()) }
    var countriesDialog by remember { mutableStateOf(CountriesListDialogDisplayProperties()) }
    // Null until a country is picked; validation then falls back to "US", and the dialing prefix
    // below is read from this value.
    val selectedCountryDetailsState = remember { mutableStateOf<CountryDetails?>(null) }
    var selectedCountryDetails by selectedCountryDetailsState
    val showCountryDialogState = remember { mutableStateOf(false) }
    val phoneNumberState = remember { mutableStateOf("") }
    var phoneNumber by phoneNumberState
    val phoneErrorState = remember { mutableStateOf(false) }
    var phoneError by phoneErrorState
    val showPasswordDialog by model.showPasswordDialog.collectAsState()
    val userPhone by model.userPhone.collectAsState()
    val userPassword by model.userPassword.collectAsState()

    // Keyed on resendCountdown, so the effect is cancelled and relaunched every time the countdown
    // value changes, including when a send sets it to 30.
    LaunchedEffect(resendCountdown) {
        countDownResend(resendCountdownState, canResendState)
    }
    // Relaunches for each new register response; the helper receives the writable holders for the
    // in-progress flag and the success message.
    LaunchedEffect(registerResponse) {
        showSignUpSuccess(registerResponseState, isRegisteringState, successMessageState)
    }
    // Same pattern for code verification; besides the progress and success holders, the helper
    // also receives the view model, the selected country and the phone number holders.
    LaunchedEffect(verifyResponse) {
        showVerifySuccess(
            verifyResponseState,
            model,
            isRegisteringState,
            selectedCountryDetailsState,
            phoneNumberState,
            successMessageState
        )
    }
    // Runs when the OTP field is toggled, after the composition that adds the field and attaches
    // the requester.
    LaunchedEffect(showOtpInput) {
        focusOtpInput(requester, showOtpInputState)
    }
    // Relaunches for each new error value and receives the in-progress holder, which is opened
    // before every request on this screen.
    LaunchedEffect(errorMessage) {
        stopRegisteringOnError(errorMessageState, isRegisteringState)
    }

    // The dialog stays while the view model holds an error; dismissing clears it in the model,
    // which removes the dialog on the next recomposition. The !! below relies on this null check
    // of the same local read.
    if (errorMessage != null) {
        ErrorDialog(
            message = errorMessage!!,
            onDismiss = { model.clearError() },
            onSendTicket = { controller?.navigate("ticket_list") },
            onOpenTelegram = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/ExampleSupport")))
            },
            onOpenWebsite = {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example")))
            },
            isDark = isDark
        )
    }

    // Progress dialog
    if (isRegistering) {
        // Shown while isRegistering is true. The empty title and button texts leave only the
        // message and the progress icon, and dismissing only clears the local flag.
        CustomDialog(
            title = "",
            message = resultMessage,
            textAlign = TextAlign.Center,
            confirmButtonText = "",
            dismissButtonText = "",
            icon = { SignUpProgressIcon(isDark) },
            onDismiss = { isRegistering = false }
        )
    }

    // Result dialog
    if (successMessage != null) {
        // Confirming clears the message and goes to the main screen, while dismissing only clears
        // it and leaves the user here.
        CustomDialog(
            title = "",
            message = successMessage!!,
            textAlign = TextAlign.Center,
            icon = { SignUpSuccessIcon(isDark) },
            onConfirm = {
                successMessage = null
                controller?.navigate("main_screen")
            },
            onDismiss = { successMessage = null }
        )
    }

    Column(
        Modifier
            .fillMaxSize()
            .background(if (isDark) authBackgroundDark else authBackgroundLight)
            .padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(stringResource(R.string.sign_up), color = if (isDark) authTextDark else authTextLight, fontSize = 28.sp, fontWeight = FontWeight.Light)
            IconButton(onClick = { controller?.navigate("main_screen") }) {
                SignUpHomeIcon(isDark)
            }
        }
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.sign_up_subtitle),
            color = if (isDark) authSecondaryTextDark else authSecondaryTextLight,
            fontSize = 14.sp,
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Start
        )
        Spacer(Modifier.height(20.dp))
        // Two equal-width tab buttons; the one matching selectedTab gets the selected colour, and
        // the tab value only decides which form branch below is composed.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            Button(
                onClick = { selectedTab = "email" },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                shape = RoundedCornerShape(10.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor =
                            if (selectedTab ==
                                "email"
                            ) {
                                if (isDark) authTabSelectedDark else authTabSelectedLight
                            } else {
                                if (isDark) authTabUnselectedDark else authTabUnselectedLight
                            }
                    )
            ) {
                EmailTabLabel(isDark)
            }
            Button(
                onClick = { selectedTab = "phone" },
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp),
                shape = RoundedCornerShape(10.dp),
                colors =
                    ButtonDefaults.buttonColors(
                        containerColor =
                            if (selectedTab ==
                                "phone"
                            ) {
                                if (isDark) authTabSelectedDark else authTabSelectedLight
                            } else {
                                if (isDark) authTabUnselectedDark else authTabUnselectedLight
                            }
                    )
            ) {
                PhoneTabLabel(isDark)
            }
        }
        // Any tab value other than "email" falls through to the phone branch, so these two strings
        // are the only meaningful values.
        if (selectedTab == "email") {
            Spacer(Modifier.width(10.dp))
            OutlinedTextField(
                value = email,
                onValueChange = { email = it },
                modifier = Modifier.fillMaxWidth(),
                textStyle = TextStyle(color = if (isDark) authTextDark else authTextLight),
                label = { EmailLabel(isDark) },
                leadingIcon = { EmailIcon(isDark) },
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors().copy(
                    cursorColor = if (isDark) authInputBorderFocusedDark else authInputBorderFocusedLight,
                    focusedIndicatorColor = if (isDark) authInputBorderFocusedDark else authInputBorderFocusedLight,
                    unfocusedIndicatorColor = if (isDark) authInputBorderUnfocusedDark else authInputBorderUnfocusedLight
                )
            )
            Spacer(Modifier.height(10.dp))
            // Masking follows passwordVisibleState alone, switching between plain text and dots as
            // the trailing toggle flips it.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                modifier = Modifier.fillMaxWidth(),
                visualTransformation = if (passwordVisibleState.value) VisualTransformation.None else PasswordVisualTransformation(),
                textStyle = TextStyle(color = if (isDark) authTextDark else authTextLight),
                label = { PasswordLabel(isDark) },
                leadingIcon = { PasswordIcon(isDark) },
                trailingIcon = { PasswordVisibilityToggle(passwordVisibleState, isDark) },
                shape = RoundedCornerShape(10.dp),
                colors = OutlinedTextFieldDefaults.colors().copy(
                    cursorColor = if (isDark) authInputBorderFocusedDark else authInputBorderFocusedLight,
                    focusedIndicatorColor = if (isDark) authInputBorderFocusedDark else authInputBorderFocusedLight,
                    unfocusedIndicatorColor = if (isDark) authInputBorderUnfocusedDark else authInputBorderUnfocusedLight
                )
            )
            Spacer(Modifier.height(5.dp))
            // An empty or all-space password shows no meter at all.
            if (password.isNotBlank()) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.password_strength) + " : " +
                                passwordStrength.label,
                        color = passwordStrength.color,
                        fontSize = 12.sp,
                        modifier = Modifier.padding(vertical = 5.dp),
                        textAlign = TextAlign.Start
                    )
                    // The bar fill follows the strength's progress fraction, from 0.2 for Too
                    // Short up to 1.0 for Excellent.
                    LinearProgressIndicator(
                        progress = { passwordStrength.progress },
                        modifier = Modifier.weight(1f),
                        color = passwordStrength.color,
                        trackColor = if (isDark) gray_dark else gray_light
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
            // Evaluated on each recomposition to enable the button. The click handler checks
            // again, so a request only goes out with input that passes at click time.
            val validInput = isValidInput(email, password)
            Button(
                onClick = {
                    if (isValidInput(email, password)) {
                        // The message is set before the flag is raised, so the progress dialog
                        // opens already showing this text.
                        resultMessage = "Signing Up..."
                        isRegistering = true
                        model.registerUser(email, password)
                    }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = validInput,
                shape = RoundedCornerShape(10.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isDark) authButtonBackgroundDark else authButtonBackgroundLight,
                    disabledContainerColor = gray
                )
            ) {
                SignUpButtonText(isDark)
            }
        } else {
            // Phone signup UI
            Spacer(Modifier.height(20.dp))
            // With no error and an empty number, no supporting slot is passed; once a number is
            // typed or an error is flagged, the helper text appears.
            val supportingText: (@Composable () -> Unit)? =
                if (!phoneError && phoneNumber.isBlank()) {
                    null
                } else {
                    { PhoneErrorText(phoneErrorState) }
                }
            // Each keystroke revalidates against the selected country, or "US" if none is chosen.
            // Shortening the number below seven characters hides the code field, so the user must
            // confirm the number again to get a new code; selecting a country only stores it and
            // does not revalidate.
            CountryPickerOutlinedTextField(
                mobileNumber = phoneNumber,
                onMobileNumberChange = {
                    phoneNumber = it
                    phoneError = !CountryPickerUtils.isMobileNumberValid(
                        phoneNumber,
                        selectedCountryDetails?.countryCode ?: "US"
                    )
                    if (phoneNumber.length < 7) {
                        showOtpInput = false
                    }
                },
                onCountrySelected = { selectedCountryDetails = it },
                modifier = Modifier.fillMaxWidth(),
                selectedCountryDisplayProperties = selectedCountry,
                countriesListDialogDisplayProperties = countriesDialog,
                defaultCountryCode = getUserCountryCode(context),
                textStyle = TextStyle.Default.copy(
                    color = if (isDark) authTextDark else authTextLight,
                    fontWeight = FontWeight.SemiBold
                ),
                placeholder = {
                    PhonePlaceholder(isDark, selectedCountryDetailsState, showCountryDialogState)
                },
                supportingText = supportingText,
                isError = phoneError,
                colors = TextFieldDefaults.colors(
                    focusedTextColor = if (isDark) authTextDark else authTextLight,
                    unfocusedTextColor = if (isDark) authTextDark else authTextLight,
                    errorTextColor = Color.Red,
                    focusedContainerColor = transparent,
                    unfocusedContainerColor = transparent,
                    errorContainerColor = transparent,
                    cursorColor = if (isDark) authTextDark else authTextLight,
                    errorCursorColor = Color.Red,
                    focusedIndicatorColor = if (isDark) authInputBorderFocusedDark else authInputBorderFocusedLight,
                    unfocusedIndicatorColor = if (isDark) authInputBorderUnfocusedDark else authInputBorderUnfocusedLight,
                    errorIndicatorColor = Color.Red,
                    focusedPlaceholderColor = if (isDark) authSecondaryTextDark else authSecondaryTextLight,
                    unfocusedPlaceholderColor = if (isDark) authSecondaryTextDark else authSecondaryTextLight
                )
            )
            Spacer(Modifier.height(15.dp))
            if (showOtpInput) {
                // A new value is rejected whole if any character is not a digit, so pasting "12a4"
                // leaves the field unchanged rather than keeping "124".
                OutlinedTextField(
                    value = otpValue,
                    onValueChange = {
                        // Accept digits only
                        if (it.all { char -> char.isDigit() }) {
                            otpValue = it
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .focusRequester(requester),
                    textStyle = TextStyle(color = if (isDark) authTextDark else authTextLight),
                    label = { OtpLabel(isDark) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Number,
                        imeAction = ImeAction.Done
                    ),
                    shape = RoundedCornerShape(10.dp),
                    colors = OutlinedTextFieldDefaults.colors().copy(
                        cursorColor = if (isDark) authInputBorderFocusedDark else authInputBorderFocusedLight,
                        focusedIndicatorColor = if (isDark) authInputBorderFocusedDark else authInputBorderFocusedLight,
                        unfocusedIndicatorColor = if (isDark) authInputBorderUnfocusedDark else authInputBorderUnfocusedLight
                    )
                )
                Spacer(Modifier.width(5.dp))
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp)
                        .align(Alignment.Start)
                ) {
                    Text(
                        text = stringResource(R.string.did_not_receive_code),
                        color = if (isDark) authTextDark else authTextLight,
                        fontWeight = FontWeight.Light
                    )
                    Spacer(Modifier.width(5.dp))
                    // The resend link appears only while canResend is true; otherwise the
                    // remaining seconds are shown in its place.
                    if (canResend) {
                        Text(
                            text = stringResource(R.string.resend),
                            color = if (isDark) authLinkTextDark else authLinkTextLight,
                            fontWeight = FontWeight.Light,
                            modifier = Modifier.clickable {
                                // Sends to the dialing prefix joined with the typed number, then
                                // locks resend and sets the countdown back to 30, which relaunches
                                // the countdown effect.
                                model.sendOtp(selectedCountryDetails?.countryPhoneNumberCode + phoneNumber)
                                canResend = false
                                resendCountdown = 30
                            }
                        )
                    } else {
                        Text(
                            text = stringResource(R.string.resend_in, resendCountdown),
                            color = if (isDark) authSecondaryTextDark else authSecondaryTextLight,
                            fontWeight = FontWeight.Light
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))
                // The verify button appears only after at least one code digit has been typed.
                if (otpValue.isNotBlank()) {
                    // Enabled only while the number is non-empty and not flagged invalid; the
                    // border uses the same test, so a disabled button also gets the faded grey
                    // border.
                    val enabled = phoneNumber.isNotBlank() && !phoneError
                    // Reuses the progress dialog with a verification message; the verify effect
                    // above runs when the view model publishes a new response.
                    OutlinedButton(
                        onClick = {
                            resultMessage = "Verifying OTP..."
                            isRegistering = true
                            model.verifyOtp(selectedCountryDetails?.countryPhoneNumberCode + phoneNumber, otpValue)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = enabled,
                        shape = RoundedCornerShape(10.dp),
                        border =
                            BorderStroke(
                                1.dp,
                                if (phoneNumber.isNotBlank() && !phoneError) {
                                    Brush.linearGradient(
                                        listOf(
                                            if (isDark) authButtonBackgroundDark else authButtonBackgroundLight,
                                            (if (isDark) authButtonBackgroundDark else authButtonBackgroundLight).copy(alpha = 0.7f)
                                        )
                                    )
                                } else {
                                    SolidColor(gray.copy(alpha = 0.5f))
                                }
                            )
                    ) {
                        VerifyButtonText(isDark)
                    }
                }
            } else {
                // Same enable and border rule as the verify button, but clicking only opens the
                // confirmation dialog; no code is requested yet.
                val enabled = phoneNumber.isNotBlank() && !phoneError
                OutlinedButton(
                    onClick = { showOtpDialog = true },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled,
                    shape = RoundedCornerShape(10.dp),
                    border =
                        BorderStroke(
                            1.dp,
                            if (phoneNumber.isNotBlank() && !phoneError) {
                                Brush.linearGradient(
                                    listOf(
                                        if (isDark) authButtonBackgroundDark else authButtonBackgroundLight,
                                        (if (isDark) authButtonBackgroundDark else authButtonBackgroundLight).copy(alpha = 0.7f)
                                    )
                                )
                            } else {
                                SolidColor(gray.copy(alpha = 0.5f))
                            }
                        )
                ) {
                    // The label helper receives the phone and error holders rather than their
                    // values.
                    SendCodeButtonText(isDark, phoneNumberState, phoneErrorState)
                }
            }
        }
        // Resolved during composition because stringResource cannot be called from the onConfirm
        // callback. The text carries the countdown value from the latest recomposition.
        val waitMessage = stringResource(R.string.wait_before_resend, resendCountdown)
        // Phone number confirmation before sending the OTP
        if (showOtpDialog) {
            // The code is requested only from this dialog's confirm action. Answering no closes
            // the dialog and clears the typed number, so the user enters it again from scratch.
            CustomDialog(
                title = stringResource(R.string.confirm_phone_number),
                message = stringResource(
                    R.string.phone_number_correct,
                    selectedCountryDetails?.countryPhoneNumberCode + phoneNumber
                ),
                confirmButtonText = stringResource(R.string.yes),
                dismissButtonText = stringResource(R.string.no),
                onConfirm = {
                    if (resendCountdown > 0) {
                        // While resendCountdown is above zero, confirming only shows this toast
                        // and the dialog stays open, so a second confirmation shortly after a send
                        // does not fire another request.
                        Toast.makeText(context, waitMessage, Toast.LENGTH_SHORT).show()
                    } else {
                        // A successful confirmation closes the dialog and shows the code field,
                        // which triggers the focus effect. It also locks resend and starts a
                        // 30-second countdown.
                        model.sendOtp(selectedCountryDetails?.countryPhoneNumberCode + phoneNumber)
                        showOtpDialog = false
                        showOtpInput = true
                        canResend = false
                        resendCountdown = 30
                    }
                },
                onDismiss = {
                    showOtpDialog = false
                    phoneNumber = ""
                }
            )
        }
        Spacer(Modifier.height(80.dp))
        Text(
            text = stringResource(R.string.already_have_account),
            color = if (isDark) authTextDark else authTextLight,
            textAlign = TextAlign.Start
        )
        // Goes to the login route, using the same gradient border as the enabled phone buttons.
        OutlinedButton(
            onClick = { controller?.navigate("login") },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(10.dp),
            border =
                BorderStroke(
                    1.dp,
                    Brush.linearGradient(
                        listOf(
                            if (isDark) authButtonBackgroundDark else authButtonBackgroundLight,
                            (if (isDark) authButtonBackgroundDark else authButtonBackgroundLight).copy(alpha = 0.7f)
                        )
                    )
                )
        ) {
            LoginButtonText(isDark)
        }
    }

    // Drawn after the form so it appears above it, whenever the view model's flag asks for the
    // generated password to be shown along with the registered phone.
    if (showPasswordDialog) {
        // Looked up during composition because the copy callback cannot call stringResource.
        val copySuccess = stringResource(R.string.password_copy_success)
        // onCopy puts whatever value the dialog passes it on the clipboard under the label
        // "Password" and confirms with a short toast. The dismiss and done paths behave the same:
        // they clear the model's dialog flag, then go to the main screen.
        PasswordCopyDialog(
            title = stringResource(R.string.registration_successful_title),
            phone = userPhone,
            password = userPassword,
            onCopy = { newPassword ->
                Utils.copyToClipboard(context, newPassword, "Password")

                Toast
                    .makeText(
                        context,
                        copySuccess,
                        Toast.LENGTH_SHORT
                    ).show()
            },
            onDismiss = {
                model.clearPasswordDialog()
                controller?.navigate("main_screen")
            },
            onDone = {
                model.clearPasswordDialog()
                controller?.navigate("main_screen")
            }
        )
    }
}

/**
 * Shows a sign-up error in an alert dialog whose buttons offer dismissal, a ticket, a chat link
 * and the website. The background is red at 0.9 alpha in dark mode and 0.8 in light. Taps outside
 * and back presses go to onDismiss.
 */
@Composable
fun ErrorDialog(
    message: String,
    onDismiss: () -> Unit,
    onSendTicket: () -> Unit,
    onOpenTelegram: () -> Unit,
    onOpenWebsite: () -> Unit,
    isDark: Boolean,
) {
    // Owned by this dialog and passed to the button helper. It keeps its value across
    // recompositions but starts again at false whenever the dialog leaves and re-enters the
    // composition.
    val isTicket = remember { mutableStateOf(false) }
    // SignUpErrorDialogButtons returns a composable lambda, which the trailing () invokes at once
    // inside the confirm slot.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            SignUpErrorDialogButtons(onDismiss, isTicket, onSendTicket, onOpenTelegram, onOpenWebsite)()
        },
        text = {
            SignUpErrorDialogText(message)
        },
        containerColor = Color.Red.copy(alpha = if (isDark) 0.9f else 0.8f)
    )
}

/**
 * Reads the SIM's ISO country code from the telephony service and upper-cases it. "US" is used
 * only when the platform returns null, and an empty code is passed through for the caller to
 * handle.
 */
fun getSimCountryCode(context: Context): String {
    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    return tm.simCountryIso?.uppercase() ?: "US"
}

/**
 * Upper-cased region of the JVM default locale; it is empty when that locale has no country set.
 */
fun getDefaultCountryCode(): String {
    val locale = Locale.getDefault()
    return locale.country.uppercase()
}

/**
 * Prefers the SIM country and falls back to the locale region when the SIM value is blank, so a
 * blank SIM code with a default locale of en_GB yields "GB".
 */
fun getUserCountryCode(context: Context): String =
    getSimCountryCode(context).ifBlank { getDefaultCountryCode() }

/**
 * Grades a password first by length, then by how many of four character classes it contains.
 */
fun getPasswordStrength(password: String): PasswordStrength {
    // Anything under eight characters is "Too Short" whatever its mix, the same eight-character
    // minimum that isValidInput enforces.
    if (password.length < 8) {
        return PasswordStrength("Too Short", 0.2f, Color.Red)
    }
    // One point for each class present: lowercase, uppercase, digit, and any character that is
    // neither letter nor digit, spaces included.
    var score = 0
    if (password.any { it.isLowerCase() }) score++
    if (password.any { it.isUpperCase() }) score++
    if (password.any { it.isDigit() }) score++
    if (password.any { !it.isLetterOrDigit() }) score++
    return when (score) {
        // "password" scores 1 and "12345678" scores 1, both Weak at 0.4. "Password1" scores 3
        // (Strong, 0.8) and "Password1!" scores 4 (Excellent, 1.0). Score 0 occurs for eight
        // letters from a script without case, which are letters but neither lower nor upper case,
        // and these also land in Weak.
        0, 1 -> PasswordStrength("Weak", 0.4f, Color.Yellow)
        2 -> PasswordStrength("Moderate", 0.6f, Color.Cyan)
        3 -> PasswordStrength("Strong", 0.8f, Color.Blue)
        else -> PasswordStrength("Excellent", 1.0f, Color.Green)
    }
}

fun isValidInput(
    email: String,
    password: String,
): Boolean = (Patterns.EMAIL_ADDRESS.matcher(email).matches() && password.length >= 8)
