/*
 * Renders the detail view of one support ticket from a view model's state flow, showing a loading
 * spinner, an error text, or the ticket with its conversation and a reply box. TicketDetailsScreen
 * starts the fetch, collects the state and theme mode, and builds the conversation list. That list
 * puts the ticket's own description first as a synthetic user message, followed by the responses.
 * TicketHeader shows subject, status, priority and relative dates, and MessageItem draws one
 * bubble per entry. Both take the resolved dark-theme flag from the screen, and most colours are
 * chosen as a light/dark pair from it.
 */
package com.ixtelix.app.ui.screens.tickets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.data.models.Ticket
import com.ixtelix.app.data.models.TicketResponse
import com.ixtelix.app.ui.theme.ThemeMode
import com.ixtelix.app.ui.theme.TicketAdminMessageDark
import com.ixtelix.app.ui.theme.TicketAdminMessageLight
import com.ixtelix.app.ui.theme.TicketBackgroundDark
import com.ixtelix.app.ui.theme.TicketBackgroundLight
import com.ixtelix.app.ui.theme.TicketButtonBackgroundDark
import com.ixtelix.app.ui.theme.TicketButtonBackgroundLight
import com.ixtelix.app.ui.theme.TicketCardBackgroundDark
import com.ixtelix.app.ui.theme.TicketCardBackgroundLight
import com.ixtelix.app.ui.theme.TicketInputBorderFocusedDark
import com.ixtelix.app.ui.theme.TicketInputBorderFocusedLight
import com.ixtelix.app.ui.theme.TicketInputBorderUnfocusedDark
import com.ixtelix.app.ui.theme.TicketInputBorderUnfocusedLight
import com.ixtelix.app.ui.theme.TicketPriorityHighDark
import com.ixtelix.app.ui.theme.TicketPriorityHighLight
import com.ixtelix.app.ui.theme.TicketPriorityLowDark
import com.ixtelix.app.ui.theme.TicketPriorityLowLight
import com.ixtelix.app.ui.theme.TicketPriorityMediumDark
import com.ixtelix.app.ui.theme.TicketPriorityMediumLight
import com.ixtelix.app.ui.theme.TicketSecondaryTextDark
import com.ixtelix.app.ui.theme.TicketSecondaryTextLight
import com.ixtelix.app.ui.theme.TicketStatusClosedDark
import com.ixtelix.app.ui.theme.TicketStatusClosedLight
import com.ixtelix.app.ui.theme.TicketStatusInProgressDark
import com.ixtelix.app.ui.theme.TicketStatusInProgressLight
import com.ixtelix.app.ui.theme.TicketStatusOpenDark
import com.ixtelix.app.ui.theme.TicketStatusOpenLight
import com.ixtelix.app.ui.theme.TicketStatusResolvedDark
import com.ixtelix.app.ui.theme.TicketStatusResolvedLight
import com.ixtelix.app.ui.theme.TicketTextDark
import com.ixtelix.app.ui.theme.TicketTextLight
import com.ixtelix.app.ui.theme.TicketUserMessageDark
import com.ixtelix.app.ui.theme.TicketUserMessageLight

/**
 * Screen entry point: loads the ticket for ticketId, then switches layout on the view model's
 * state; replies go back through viewModel.sendMessage.
 */
@Composable
fun TicketDetailsScreen(
    navController: NavController,
    ticketId: Int,
    viewModel: TicketDetailsViewModel = hiltViewModel()
) {
    // Keyed on ticketId, so the fetch runs on first composition and again only when a different id
    // is passed; recompositions with the same id do not refetch.
    LaunchedEffect(ticketId) {
        viewModel.fetchTicketDetails(ticketId)
    }

    // Each new state emission recomposes the when block below, swapping between spinner, error and
    // content.
    val state by viewModel.state.collectAsState()
    val themeMode by viewModel.themeMode.collectAsState()
    // Resolves the stored mode to a boolean; AUTO follows the system setting read at composition
    // time, so later children never see ThemeMode itself.
    val isDarkTheme = when (themeMode) {
        ThemeMode.AUTO -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    // The draft lives above the state switch, so it survives recompositions and moves between
    // Loading, Error and Success while this screen stays composed.
    var message by remember { mutableStateOf(TextFieldValue("")) }

    // Binding state to a local val lets each branch smart-cast it and read fields such as message
    // or ticket.
    when (val currentState = state) {
        is TicketDetailState.Loading -> {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) TicketBackgroundDark else TicketBackgroundLight),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = if (isDarkTheme) TicketButtonBackgroundDark else TicketButtonBackgroundLight)
            }
        }
        is TicketDetailState.Error -> {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) TicketBackgroundDark else TicketBackgroundLight),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = currentState.message,
                    color = if (isDarkTheme) TicketStatusClosedDark else TicketStatusClosedLight
                )
            }
        }
        is TicketDetailState.Success -> {
            // The ticket's description is shown as the first chat entry: id 0 and adminId null
            // make MessageItem treat it as a user message, and it carries the ticket's creation
            // time.
            val ticket = currentState.ticket

            // Create a unified list with proper data types
            val userMessage = TicketResponse(
                id = 0,
                ticketId = ticket.id,
                userId = ticket.userId,
                adminId = null,
                response = ticket.description,
                createdAt = ticket.createdAt
            )

            // The description always leads, and replies follow in ascending createdAt order;
            // sortedBy is stable, so equal timestamps keep their incoming order. Example: two
            // responses give three entries, with the description at index 0.
            val allMessages = if (ticket.responses.isEmpty()) {
                listOf(userMessage)
            } else {
                listOf(userMessage) + ticket.responses.sortedBy { it.createdAt }
            }

            // Scroll to the most recent message
            val listState = rememberLazyListState()
            // The effect restarts whenever the rebuilt list compares unequal to the previous one.
            // It scrolls to the last index, e.g. index 2 for three entries. The list always holds
            // at least the description, and the guard keeps size - 1 from being -1.
            LaunchedEffect(allMessages) {
                if (allMessages.isNotEmpty()) {
                    listState.animateScrollToItem(allMessages.size - 1)
                }
            }

            // Padding is applied after background, so the colour fills the whole screen while the
            // content is inset by 30dp.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(if (isDarkTheme) TicketBackgroundDark else TicketBackgroundLight)
                    .padding(30.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Ticket Details title and Back button
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.ticket_details_title),
                        color = if (isDarkTheme) TicketTextDark else TicketTextLight,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Light
                    )
                    // Pops this destination off the back stack, returning to whatever screen
                    // opened it.
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(
                            imageVector = Icons.Default.ArrowBack,
                            contentDescription = "Back",
                            tint = if (isDarkTheme) TicketTextDark else TicketTextLight
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp))

                // Ticket Header
                TicketHeader(
                    ticket = ticket,
                    isDarkTheme = isDarkTheme
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Messages Section using LazyColumn
                LazyColumn(modifier = Modifier.weight(1f), state = listState) {
                    // The list sits in a weight(1f) slot, so it takes the height left between the
                    // header and the input row and scrolls inside it. Entries are keyed by
                    // position because no key is given.
                    items(allMessages) { response ->
                        MessageItem(
                            response = response,
                            isDarkTheme = isDarkTheme
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Message Input Section (hidden for closed tickets)
                if (ticket.status.lowercase() != "closed") {
                    // The reply row appears only when the lowercased status is not "closed":
                    // "Closed" hides it, while "resolved" or any unknown status still shows it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(if (isDarkTheme) TicketCardBackgroundDark else TicketCardBackgroundLight, RoundedCornerShape(10.dp))
                            .padding(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The whole TextFieldValue is written back, so the cursor and selection
                        // persist between keystrokes.
                        OutlinedTextField(
                            value = message,
                            onValueChange = { message = it },
                            modifier = Modifier.weight(1f),
                            textStyle = TextStyle(color = if (isDarkTheme) TicketTextDark else TicketTextLight),
                            label = { Text(stringResource(R.string.type_your_message), color = if (isDarkTheme) TicketTextDark else TicketTextLight) },
                            colors = OutlinedTextFieldDefaults.colors(
                                cursorColor = if (isDarkTheme) TicketInputBorderFocusedDark else TicketInputBorderFocusedLight,
                                focusedBorderColor = if (isDarkTheme) TicketInputBorderFocusedDark else TicketInputBorderFocusedLight,
                                unfocusedBorderColor = if (isDarkTheme) TicketInputBorderUnfocusedDark else TicketInputBorderUnfocusedLight
                            )
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Empty or whitespace-only drafts are ignored. Otherwise the text is
                        // handed to the view model and the field is cleared at once, without
                        // waiting for any result of the send.
                        IconButton(
                            onClick = {
                                if (message.text.isNotBlank()) {
                                    viewModel.sendMessage(ticket.id, message.text)
                                    message = TextFieldValue("") // Reset message field
                                }
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Send,
                                contentDescription = "Send",
                                tint = if (isDarkTheme) TicketButtonBackgroundDark else TicketButtonBackgroundLight
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Card summarising the ticket: subject, status icon and label, priority dot and label, and
 * created/updated times. It takes the theme as a plain boolean.
 */
@Composable
fun TicketHeader(ticket: Ticket, isDarkTheme: Boolean) {
    val context = LocalContext.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isDarkTheme) TicketCardBackgroundDark else TicketCardBackgroundLight, RoundedCornerShape(10.dp))
            .padding(16.dp)
    ) {
        // Subject
        Text(
            text = ticket.subject,
            color = if (isDarkTheme) TicketTextDark else TicketTextLight,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(modifier = Modifier.height(8.dp))
        // Status and Priority Row
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Status strings are matched after lowercasing, so "Open" and "OPEN" both match. Any
            // unrecognised value falls back to the Info icon.
            val statusIcon = when (ticket.status.lowercase()) {
                "open" -> Icons.Default.Info
                "in_progress" -> Icons.Default.Refresh
                "resolved" -> Icons.Default.CheckCircle
                "closed" -> Icons.Default.Close
                else -> Icons.Default.Info
            }
            // Unknown statuses get Color.Gray, which is the same in both themes, unlike the
            // matched cases.
            val statusColor = when (ticket.status.lowercase()) {
                "open" -> if (isDarkTheme) TicketStatusOpenDark else TicketStatusOpenLight
                "in_progress" -> if (isDarkTheme) TicketStatusInProgressDark else TicketStatusInProgressLight
                "resolved" -> if (isDarkTheme) TicketStatusResolvedDark else TicketStatusResolvedLight
                "closed" -> if (isDarkTheme) TicketStatusClosedDark else TicketStatusClosedLight
                else -> Color.Gray
            }
            Icon(
                imageVector = statusIcon,
                contentDescription = "Status Icon",
                modifier = Modifier.size(20.dp),
                tint = statusColor
            )
            Spacer(modifier = Modifier.width(4.dp))
            // Only the first character is uppercased; the rest is left as received, so
            // "in_progress" displays as "In_progress".
            Text(
                text = ticket.status.replaceFirstChar { it.uppercase() },
                color = if (isDarkTheme) TicketTextDark else TicketTextLight,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            Spacer(modifier = Modifier.width(16.dp))
            // Priority works like status: lowercase match for high/medium/low, with Gray for
            // anything else, including an empty string.
            val priorityColor = when (ticket.priority.lowercase()) {
                "high" -> if (isDarkTheme) TicketPriorityHighDark else TicketPriorityHighLight
                "medium" -> if (isDarkTheme) TicketPriorityMediumDark else TicketPriorityMediumLight
                "low" -> if (isDarkTheme) TicketPriorityLowDark else TicketPriorityLowLight
                else -> Color.Gray
            }
            // A 14dp circle filled with the priority colour acts as the priority indicator before
            // the text label.
            Box(
                modifier = Modifier
                    .size(14.dp)
                    .background(priorityColor, CircleShape)
            )
            Spacer(modifier = Modifier.width(6.dp))
            // The label resource and the value are joined with no separator, so any spacing or
            // colon has to come from the resource text.
            Text(
                text = stringResource(R.string.priority_label) + ticket.priority.replaceFirstChar { it.uppercase() },
                color = if (isDarkTheme) TicketTextDark else TicketTextLight,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        }
        Spacer(modifier = Modifier.height(8.dp))
        // Dates
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Both timestamps pass through the same getRelativeTime helper with the current
            // context, so created and updated use one shared format.
            Text(
                text = stringResource(R.string.created_label) + getRelativeTime(context, ticket.createdAt),
                color = if (isDarkTheme) TicketSecondaryTextDark else TicketSecondaryTextLight,
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic
            )
            Spacer(modifier = Modifier.width(16.dp))
            Text(
                text = stringResource(R.string.updated_label) + getRelativeTime(context, ticket.updatedAt),
                color = if (isDarkTheme) TicketSecondaryTextDark else TicketSecondaryTextLight,
                fontSize = 12.sp,
                fontStyle = FontStyle.Italic
            )
        }
    }
}

/**
 * One chat bubble. Entries with no adminId are the user's and sit at the right; all others sit at
 * the left with a different background.
 */
@Composable
fun MessageItem(response: TicketResponse, isDarkTheme: Boolean) {
    val context = LocalContext.current
    // The synthetic description entry built by the screen also lands here, because its adminId is
    // null.
    val isUserMessage = response.adminId == null
    // Corners run topStart, topEnd, bottomEnd, bottomStart, so the user bubble has a square
    // bottom-end corner and the admin bubble a square bottom-start corner, each on the side it is
    // aligned to.
    val shape = if (isUserMessage) {
        RoundedCornerShape(12.dp, 12.dp, 0.dp, 12.dp)
    } else {
        RoundedCornerShape(12.dp, 12.dp, 12.dp, 0.dp)
    }

    // Starting the transition at false with a target of true plays the enter animation once when
    // the item first composes. Remember stops it from replaying on recomposition, but an item that
    // scrolls out of the LazyColumn and back is composed anew and animates again.
    AnimatedVisibility(
        visibleState = remember { MutableTransitionState(false).apply { targetState = true } },
        enter = fadeIn(animationSpec = tween(500)) + slideInVertically(animationSpec = tween(500)) { 100 }
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = if (isUserMessage) Arrangement.End else Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Box(
                modifier = Modifier
                    .background(
                        if (isUserMessage) {
                            if (isDarkTheme) TicketUserMessageDark else TicketUserMessageLight
                        } else {
                            if (isDarkTheme) TicketAdminMessageDark else TicketAdminMessageLight
                        },
                        shape
                    )
                    .padding(12.dp)
            ) {
                Column {
                    Text(
                        text = response.response,
                        color = if (isDarkTheme) TicketTextDark else TicketTextLight,
                        fontSize = 14.sp
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // The timestamp uses the same label-plus-helper joining as the header dates,
                    // in a smaller italic secondary colour.
                    Text(
                        text = stringResource(R.string.sent_at_label) + getRelativeTime(context, response.createdAt),
                        color = if (isDarkTheme) TicketSecondaryTextDark else TicketSecondaryTextLight,
                        fontSize = 10.sp,
                        fontStyle = FontStyle.Italic
                    )
                }
            }
        }
    }
}
