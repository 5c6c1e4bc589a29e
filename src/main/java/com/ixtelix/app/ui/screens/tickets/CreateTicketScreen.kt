/*
 * Renders a ticket-creation form with a subject field, a choice of three priorities and a
 * description field, and sends them to TicketCreateViewModel.createTicket. Form values and the
 * sending flag are held in remembered mutable states on the screen itself, while the theme mode
 * and the request result come from the view model's flows through collectAsState. Pressing submit
 * sets isSending, which disables the button and switches its label until the view model reports a
 * result. A Success result pops the back stack, and an Error result shows a dialog whose retry
 * sends again and whose dismissal clears isSending and resets the view model state.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.ui.components.CustomDialog
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.TicketBackgroundDark
import com.ixtelix.app.ui.theme.TicketBackgroundLight
import com.ixtelix.app.ui.theme.TicketButtonBackgroundDark
import com.ixtelix.app.ui.theme.TicketButtonBackgroundLight
import com.ixtelix.app.ui.theme.TicketButtonTextDark
import com.ixtelix.app.ui.theme.TicketButtonTextLight
import com.ixtelix.app.ui.theme.TicketCardBackgroundDark
import com.ixtelix.app.ui.theme.TicketCardBackgroundLight
import com.ixtelix.app.ui.theme.TicketInputBorderFocusedDark
import com.ixtelix.app.ui.theme.TicketInputBorderFocusedLight
import com.ixtelix.app.ui.theme.TicketInputBorderUnfocusedDark
import com.ixtelix.app.ui.theme.TicketInputBorderUnfocusedLight
import com.ixtelix.app.ui.theme.TicketTextDark
import com.ixtelix.app.ui.theme.TicketTextLight

/**
 * navController is nullable and every use goes through a safe call, so with null the back button
 * and a successful send leave the screen where it is.
 */
@Composable
fun CreateTicketScreen(
    navController: NavController? = null,
    createViewModel: TicketCreateViewModel = hiltViewModel()
) {
    // remember keeps these values across recompositions, but not across a configuration change or
    // process death, because rememberSaveable is not used.
    val subject = remember { mutableStateOf(TextFieldValue("")) }
    val description = remember { mutableStateOf(TextFieldValue("")) }
    // These lowercase strings are the values passed to createTicket. Only the displayed labels are
    // capitalised.
    val priorities = listOf("low", "medium", "high")
    // The default must equal one of the priorities entries, or no button would be shown as
    // selected.
    val selectedPriority = remember { mutableStateOf("medium") }
    // Set to true on a valid submit and back to false only when the error dialog is dismissed. On
    // success the screen pops back instead.
    val isSending = remember { mutableStateOf(false) }

    // Get current theme mode
    val themeMode by createViewModel.themeMode.collectAsState()
    // As a value-producing expression this when must cover every ThemeMode constant, so adding a
    // mode needs a branch here. AUTO follows the system setting.
    val isDarkTheme = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }

    // Get screen width for responsive button text
    val screenWidth = LocalConfiguration.current.screenWidthDp
    // The first matching threshold wins. For example, a 400dp-wide screen fails the 360 check and
    // matches the 480 check, giving 12.sp, and exactly 360dp also gives 12.sp. The priority labels
    // and the submit label both use this size.
    val buttonTextSize = when {
        screenWidth < 360 -> 11.sp
        screenWidth < 480 -> 12.sp
        screenWidth < 600 -> 14.sp
        else -> 16.sp
    }

    // The background is applied before the padding, so the colour fills the whole screen,
    // including the 30dp inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(if (isDarkTheme) TicketBackgroundDark else TicketBackgroundLight)
            .padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Header with title and back button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.create_ticket_title),
                color = if (isDarkTheme) TicketTextDark else TicketTextLight,
                fontSize = 24.sp,
                fontWeight = FontWeight.Light
            )

            // This pops whatever is on the back stack, with no confirmation and no check of unsent
            // input.
            IconButton(onClick = { navController?.popBackStack() }) {
                Icon(
                    imageVector = Icons.Default.ArrowBack,
                    contentDescription = "Back",
                    tint = if (isDarkTheme) TicketTextDark else TicketTextLight
                )
            }
        }

        Spacer(modifier = Modifier.height(16.dp))

        OutlinedTextField(
            value = subject.value,
            onValueChange = { subject.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text(
                    stringResource(R.string.ticket_subject),
                    color = if (isDarkTheme) TicketTextDark else TicketTextLight
                )
            },
            textStyle = TextStyle(color = if (isDarkTheme) TicketTextDark else TicketTextLight),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = if (isDarkTheme) TicketInputBorderFocusedDark else TicketInputBorderFocusedLight,
                unfocusedBorderColor = if (isDarkTheme) TicketInputBorderUnfocusedDark else TicketInputBorderUnfocusedLight,
                cursorColor = if (isDarkTheme) TicketInputBorderFocusedDark else TicketInputBorderFocusedLight
            )
        )

        Spacer(modifier = Modifier.height(10.dp))

        Text(
            stringResource(R.string.select_priority),
            color = if (isDarkTheme) TicketTextDark else TicketTextLight,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )

        Spacer(modifier = Modifier.height(5.dp))

        // Priority buttons in one row with even spacing
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top
        ) {
            // Each button gets weight(1f), so the three share the row width equally, less their
            // 4dp side padding.
            priorities.forEach { p ->
                val buttonColor = when {
                    selectedPriority.value == p && isDarkTheme -> TicketButtonBackgroundDark
                    selectedPriority.value == p && !isDarkTheme -> TicketButtonBackgroundLight
                    isDarkTheme -> TicketCardBackgroundDark
                    else -> TicketCardBackgroundLight
                }
                val textColor = when {
                    isDarkTheme -> TicketButtonTextDark
                    else -> TicketButtonTextLight
                }
                Button(
                    onClick = { selectedPriority.value = p },
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp),
                    shape = RoundedCornerShape(10.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = buttonColor),
                    contentPadding = PaddingValues(
                        horizontal = 4.dp, vertical = 8.dp
                    )
                ) {
                    // replaceFirstChar turns "medium" into "Medium". A single line with an
                    // ellipsis keeps narrow buttons from wrapping.
                    Text(
                        p.replaceFirstChar { it.uppercase() },
                        color = textColor,
                        fontSize = buttonTextSize,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(10.dp))

        // The fixed 200dp height makes this a multi-line area, and longer text scrolls inside it.
        OutlinedTextField(
            value = description.value,
            onValueChange = { description.value = it },
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
            label = {
                Text(
                    stringResource(R.string.describe_issue),
                    color = if (isDarkTheme) TicketTextDark else TicketTextLight
                )
            },
            textStyle = TextStyle(color = if (isDarkTheme) TicketTextDark else TicketTextLight),
            colors = OutlinedTextFieldDefaults.colors(
                focusedBorderColor = if (isDarkTheme) TicketInputBorderFocusedDark else TicketInputBorderFocusedLight,
                unfocusedBorderColor = if (isDarkTheme) TicketInputBorderUnfocusedDark else TicketInputBorderUnfocusedLight,
                cursorColor = if (isDarkTheme) TicketInputBorderFocusedDark else TicketInputBorderFocusedLight
            )
        )

        Spacer(modifier = Modifier.height(20.dp))

        // If either field is blank after trimming whitespace, the click does nothing and gives no
        // feedback, and isSending stays false.
        Button(
            onClick = {
                if (subject.value.text.isNotBlank() && description.value.text.isNotBlank()) {
                    isSending.value = true
                    // The text is sent as typed, untrimmed, along with the lowercase priority
                    // string.
                    createViewModel.createTicket(subject.value.text, description.value.text, selectedPriority.value)
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isSending.value,
            shape = RoundedCornerShape(10.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = if (isDarkTheme) TicketButtonBackgroundDark else TicketButtonBackgroundLight
            )
        ) {
            val textColor = when {
                isDarkTheme -> TicketButtonTextDark
                else -> TicketButtonTextLight
            }
            Text(
                text = if (isSending.value) stringResource(R.string.submitting) else stringResource(R.string.submit),
                color = textColor,
                fontSize = buttonTextSize,
                fontWeight = FontWeight.Bold
            )
        }

        // Reading the state here makes the screen recompose whenever the view model emits, which
        // selects one of the branches below.
        val createState = createViewModel.state.collectAsState().value
        when (createState) {
            is TicketCreateState.Success -> {
                // The Unit key makes the effect run once while the Success branch stays composed,
                // rather than on every recomposition.
                LaunchedEffect(Unit) {
                    navController?.popBackStack()
                }
            }
            is TicketCreateState.Error -> {
                // Retry calls createTicket again with the current field values and leaves
                // isSending true. The dialog is removed only when the state stops being Error.
                // Dismissal re-enables the form and resets the state, so the dialog does not
                // reappear.
                CustomDialog(
                    title = stringResource(R.string.error),
                    message = stringResource(R.string.ticket_send_failed),
                    confirmButtonText = stringResource(R.string.retry),
                    onConfirm = {
                        createViewModel.createTicket(subject.value.text, description.value.text, selectedPriority.value)
                    },
                    onDismiss = {
                        isSending.value = false
                        createViewModel.resetState()
                    }
                )
            }
            else -> {}
        }
    }
}
