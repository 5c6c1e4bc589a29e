/*
 * Shows the signed-in user's support tickets as a themed list, with a button to create a ticket
 * and one to go to the main screen. TicketListScreen reads the ticket list, error and theme mode
 * from TicketListViewModel as state, asks it to refresh once, and picks between an empty-state
 * message and a LazyColumn. Each list row is built through TicketRow, and TicketItem draws one
 * ticket as a card. TicketItem colours the card by status and priority and shows its timestamps
 * through getRelativeTime. All colour choices follow one isDarkTheme flag, resolved once per
 * composition and passed down to every row.
 */
package com.ixtelix.app.ui.screens.tickets

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.data.models.Ticket
import com.ixtelix.app.ui.theme.*
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Composable
fun TicketListScreen(
    navController: NavController,
    viewModel: TicketListViewModel = hiltViewModel()
) {
    // Both flows are collected as Compose state, so each new list or error the view model emits
    // recomposes the screen.
    val tickets by viewModel.tickets.collectAsState()
    val error by viewModel.error.collectAsState()
    // The Unit key makes the refresh run once when the screen enters composition, not on every
    // recomposition; it runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.refreshTickets()
    }
    val currentTheme = viewModel.themeMode.collectAsState().value
    // AUTO follows the system setting, so switching the device to dark mode recolours the screen
    // without touching the stored theme mode.
    val isDarkTheme = when (currentTheme) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = {
                    navController.navigate("ticket_create")
                },
                shape = CircleShape,
                containerColor = if (isDarkTheme) ticketButtonBackgroundDark else ticketButtonBackgroundLight
            ) {
                Icon(
                    imageVector = Icons.Filled.Add,
                    contentDescription = null
                )
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    if (isDarkTheme) {
                        // Background is applied before both paddings, so the colour fills the
                        // whole area, including the Scaffold insets and the 30dp margin.
                        ticketBackgroundDark
                    } else {
                        ticketBackgroundLight
                    }
                )
                .padding(paddingValues)
                .padding(30.dp)
        ) {
            // Back Button and Title
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.tickets_title),
                    color = if (isDarkTheme) {
                        ticketTextDark
                    } else {
                        ticketTextLight
                    },
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Light,
                )
                // navigate adds the main_screen route as a new destination instead of popping this
                // screen off the back stack.
                IconButton(
                    onClick = {
                        // Navigate back to main screen
                        navController.navigate("main_screen")
                    },
                ) { TicketListHomeIcon(isDarkTheme).invoke() }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // stringResource is a composable, so the error text is resolved here in composition,
            // not inside a callback; it is null whenever there is no error.
            val errorText = error?.let { stringResource(R.string.error_message, it) }
            // An empty list shows the error if there is one, and otherwise the no-tickets text, so
            // a first load that has not returned yet also shows the no-tickets text.
            if (tickets.isEmpty()) {
                // Display a message or placeholder when there are no tickets
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = errorText ?: stringResource(R.string.no_ticket_text),
                        color = if (isDarkTheme) {
                            ticketSecondaryTextDark
                        }else{
                            ticketSecondaryTextLight
                        },
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
            } else {
                // a failed refresh keeps the last list, under its error
                errorText?.let { Text(text = it, color = if (isDarkTheme) ticketStatusClosedDark else ticketStatusClosedLight) }
                LazyColumn(
                    modifier = Modifier.fillMaxSize()
                ) {
                    // The list is read into a local once, so the item count, the content type
                    // lookup and the row content all use the same snapshot.
                    val list = tickets
                    val contentType = TicketNoContentType
                    // The key argument is null, so rows are keyed by position; a ticket inserted
                    // at the top shifts every later row's identity.
                    items(
                        list.size,
                        null,
                        TicketContentType(contentType, list)
                    ) { TicketRow(list, isDarkTheme, navController).invoke(this, it) }
                }
            }
        }
    }
}


/**
 * Draws one ticket as a clickable card: subject, status icon and label, a priority dot and label,
 * then created and updated times. A closed ticket gets strike-through on its subject, status and
 * priority text. Status and priority are compared in lower case, so "Closed" and "CLOSED" get the
 * same styling. onClick receives the whole ticket.
 */
@Composable
fun TicketItem(
    ticket: Ticket,
    isDarkTheme: Boolean,
    onClick: (Ticket) -> Unit
) {
    val context = LocalContext.current
    // Relative times are computed during composition, so "just now" stays on screen until the item
    // recomposes; no timer refreshes it.
    val createdRelativeTime = getRelativeTime(context, ticket.createdAt)
    val updatedRelativeTime = getRelativeTime(context, ticket.updatedAt)
    val isClosed = ticket.status.lowercase() == "closed"
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clickable { onClick(ticket) },
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = if (isDarkTheme) ticketItemBackgroundDark else ticketItemBackgroundLight
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        Column(
            modifier = Modifier
                .padding(16.dp)
        ) {
            Text(
                text = ticket.subject,
                color = if (isDarkTheme) {
                    ticketTextDark
                } else {
                    ticketTextLight
                },
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                style = if (isClosed) LocalTextStyle.current.copy(textDecoration = TextDecoration.LineThrough) else LocalTextStyle.current
            )
            Spacer(modifier = Modifier.height(4.dp))
            Row{
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Unknown statuses fall back to the Info icon, and the colour below turns them
                    // gray. For example, "pending" shows an Info icon in Color.Gray.
                    val icon = when (ticket.status.lowercase()) {
                        "open" -> Icons.Default.Info
                        "in_progress" -> Icons.Default.Refresh
                        "resolved" -> Icons.Default.CheckCircle
                        "closed" -> Icons.Default.Close
                        else -> Icons.Default.Info
                    }
                    val color = when (ticket.status.lowercase()) {
                        "open" -> if (isDarkTheme) ticketStatusOpenDark else ticketStatusOpenLight
                        "in_progress" -> if (isDarkTheme) ticketStatusInProgressDark else ticketStatusInProgressLight
                        "resolved" -> if (isDarkTheme) ticketStatusResolvedDark else ticketStatusResolvedLight
                        "closed" -> if (isDarkTheme) ticketStatusClosedDark else ticketStatusClosedLight
                        else -> Color.Gray
                    }
                    Icon(
                        imageVector = icon,
                        contentDescription = "Status Icon",
                        modifier = Modifier.size(20.dp),
                        tint = color
                    )
                    Spacer(modifier = Modifier.width(4.dp)) // Space between icon and text
                    // Only the first character is upper-cased; "in_progress" is shown as
                    // "In_progress".
                    Text(
                        text = ticket.status.replaceFirstChar { it.uppercase() },
                        color = if (isDarkTheme) ticketTextDark else ticketTextLight,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        style = if (isClosed) LocalTextStyle.current.copy(textDecoration = TextDecoration.LineThrough) else LocalTextStyle.current
                    )
                }
                Spacer(modifier = Modifier.width(10.dp))
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Only low, medium and high get themed colours; any other priority value draws
                    // a gray dot.
                    val color = when (ticket.priority.lowercase()) {
                        "low" -> if (isDarkTheme) ticketPriorityLowDark else ticketPriorityLowLight
                        "medium" -> if (isDarkTheme) ticketPriorityMediumDark else ticketPriorityMediumLight
                        "high" -> if (isDarkTheme) ticketPriorityHighDark else ticketPriorityHighLight
                        else -> Color.Gray
                    }

                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .background(
                                color,
                                shape = CircleShape
                            )
                    )
                    Spacer(modifier = Modifier.width(4.dp)) // Space between dot and text
                    // The label resource is joined to the priority with no separator, so any
                    // spacing must come from the string resource. The 0.5f weight lets this text
                    // take the remaining row width.
                    Text(
                        text = stringResource(R.string.priority_label) + ticket.priority.replaceFirstChar { it.uppercase() },
                        color = if (isDarkTheme) {
                            ticketTextDark
                        } else {
                            ticketTextLight
                        },
                        fontSize = 14.sp,
                        modifier = Modifier.weight(0.5f),
                        style = if (isClosed) LocalTextStyle.current.copy(textDecoration = TextDecoration.LineThrough) else LocalTextStyle.current
                    )
                }
            }


            Spacer(modifier = Modifier.height(8.dp))
            Column{
                Text(
                    text = stringResource(R.string.created_label) + createdRelativeTime,
                    color = if (isDarkTheme) {
                        ticketSecondaryTextDark
                    } else {
                        ticketSecondaryTextLight
                    },
                    fontSize = 12.sp
                )

                Spacer(modifier = Modifier.width(8.dp))

                Text(
                    text = stringResource(R.string.updated_label) + updatedRelativeTime,
                    color = if (isDarkTheme) {
                        ticketSecondaryTextDark
                    } else {
                        ticketSecondaryTextLight
                    },
                    fontSize = 12.sp
                )
            }
        }
    }
}

/**
 * Turns a past date into a localized phrase by counting whole elapsed units with truncating
 * integer division. Example: 90 minutes ago gives diff 5400, minutes 90 and hours 1, so the hours
 * branch prints 1. A date in the future gives a negative diff, which is below 60, so it reads as
 * "just now". The branches are checked from smallest unit to largest, so each one assumes every
 * earlier one failed.
 */
fun getRelativeTime(context: Context, date: Date): String {
    val now = System.currentTimeMillis()
    val diff = (now - date.time) / 1000 // seconds

    val minutes = diff / 60
    val hours = minutes / 60
    val days = hours / 24

    return when {
        diff < 60 -> context.getString(R.string.just_now)
        // The count picks the plural form, and the same value is passed as the format argument; it
        // is a Long, so the resource's placeholder must accept an integer.
        minutes < 60 -> context.resources.getQuantityString(R.plurals.minutes_ago, minutes.toInt(), minutes)
        hours < 24 -> context.resources.getQuantityString(R.plurals.hours_ago, hours.toInt(), hours)

        // Here, days == 1 means 24 to 47 full hours have passed, not the previous calendar day.
        // Something 30 hours old shows as yesterday with its own time in HH:mm, in the default
        // locale and time zone.
        days == 1L -> context.getString(R.string.yesterday_at, SimpleDateFormat("HH:mm", Locale.getDefault()).format(date))
        // Reached only for days 2 through 6, because day 0 was caught by the hours branch and day
        // 1 just above.
        days < 7 -> context.resources.getQuantityString(R.plurals.days_ago, days.toInt(), days)

        else -> {
            // The pattern comes from a string resource, so each locale can supply its own date
            // layout; a new formatter is built on each call.
            val formatter = SimpleDateFormat(context.getString(R.string.date_format), Locale.getDefault())
            formatter.format(date)
        }
    }
}
