/*
 * Builds the profile screen in Compose from the StateFlows of ProfileViewModel, collected once in
 * ProfileScreen and handed to child composables as plain values with a dark-theme flag.
 * ProfileScreen lays out background layers, the user header and info rows, then a subscription
 * section chosen by premium and active state, an optional pulsing update button and a logout
 * button. The screen owns a guest-dialog flag: PremiumUpgradeBox sets it and ShowGuestDialog reads
 * and clears it. Logout runs in order: the button opens a confirm dialog, confirming calls logout,
 * and a later logoutSuccess value triggers navigation to the splash screen.
 */
package com.ixtelix.app.ui.screens.profile

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavController
import com.ixtelix.app.R
import com.ixtelix.app.data.models.SubscriptionData
import com.ixtelix.app.data.utils.formatRelativeTime
import com.ixtelix.app.ui.components.CustomDialog
import com.ixtelix.app.ui.theme.profileBackgroundDark
import com.ixtelix.app.ui.theme.profileBackgroundLight
import com.ixtelix.app.ui.theme.profileUpGradientDark
import com.ixtelix.app.ui.theme.profileUpGradientLight
import com.ixtelix.app.ui.theme.profileTextDark
import com.ixtelix.app.ui.theme.profileTextLight
import com.ixtelix.app.ui.theme.profileSecondaryTextDark
import com.ixtelix.app.ui.theme.profileSecondaryTextLight
import com.ixtelix.app.ui.theme.profileButtonTextDark
import com.ixtelix.app.ui.theme.profileButtonTextLight
import com.ixtelix.app.ui.theme.profileButtonBackgroundDark
import com.ixtelix.app.ui.theme.profileButtonBackgroundLight
import com.ixtelix.app.ui.theme.profileBoxBackgroundDark
import com.ixtelix.app.ui.theme.profileBoxBackgroundLight
import com.ixtelix.app.ui.theme.profileIconBackgroundDark
import com.ixtelix.app.ui.theme.profileIconBackgroundLight
import com.ixtelix.app.ui.theme.profileUserInfoRowBackgroundDark
import com.ixtelix.app.ui.theme.profileUserInfoRowBackgroundLight
import com.ixtelix.app.ui.theme.profileUpdateButtonGradientStartDark
import com.ixtelix.app.ui.theme.profileUpdateButtonGradientStartLight
import com.ixtelix.app.ui.theme.profileUpdateButtonGradientEndDark
import com.ixtelix.app.ui.theme.profileUpdateButtonGradientEndLight
import com.ixtelix.app.ui.theme.green_light
import com.ixtelix.app.ui.theme.white
import com.ixtelix.app.ui.theme.ThemeMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.delay

/**
 * Root of the profile screen; navController may be null, in which case every navigate call here is
 * skipped by the safe call.
 */
@Composable
fun ProfileScreen(
    navController: NavController? = null,
    profileViewModel: ProfileViewModel = hiltViewModel()
) {
    // Each collectAsState subscribes to a view-model flow, so any new emission recomposes the
    // parts of the screen that read it.
    val isPremiumUser by profileViewModel.isPremiumUser.collectAsState()
    val userStatus by profileViewModel.accountStatus.collectAsState()
    val remainingTime by profileViewModel.remainingTime.collectAsState()
    val remainingTraffic by profileViewModel.remainingTraffic.collectAsState()
    val isUpdateAvailable by profileViewModel.isUpdateAvailable.collectAsState()
    val showLogoutDialog by profileViewModel.logoutDialogVisible.collectAsState()
    val isLoggedOut by profileViewModel.logoutSuccess.collectAsState()
    val userProfile by profileViewModel.userProfile.collectAsState()
    val subscriptionData by profileViewModel.subscriptionData.collectAsState()
    // Owned here so that PremiumUpgradeBox can raise the guest dialog and ShowGuestDialog can show
    // and clear it. remember keeps it across recompositions only.
    val showGuestUserDialog = remember { mutableStateOf(false) }
    val themeMode by profileViewModel.themeMode.collectAsState()

    // AUTO follows the system setting, so with AUTO the screen recolors when the system theme
    // changes; the result drives every light/dark color choice below.
    val isAppInDarkTheme = when (themeMode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }

    // Keyed on isLoggedOut, so it reruns only when that value changes and navigates only when it
    // is true; popUpTo with inclusive also removes the profile entry from the back stack.
    LaunchedEffect(isLoggedOut) {
        if (isLoggedOut) {
            navController?.navigate("splash_screen") {
                popUpTo("profile") { inclusive = true }
            }
        }
    }

    // Plain full-screen background layer, emitted before the decorative Box and the content
    // Column.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isAppInDarkTheme) profileBackgroundDark else profileBackgroundLight
            )

    )

    // Decorative glow: half the height, shifted up 100 dp, enlarged by 1.3 and clipped to a
    // circle. The infinite end offset makes the gradient run vertically from the plain background
    // color toward the accent color.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight(0.5f)
            .offset(y = (-100).dp)
            .scale(1.3f)
            .clip(CircleShape)
            .background(
                brush = Brush.linearGradient(
                    colors = listOf(
                        if (isAppInDarkTheme) profileBackgroundDark else profileBackgroundLight,
                        if (isAppInDarkTheme) profileUpGradientDark else profileUpGradientLight
                    ),
                    start = Offset(0f, 0f),
                    end = Offset(0f, Float.POSITIVE_INFINITY)
                )
            )
            .alpha(0.5f)
    )

    // Main content column; its ColumnScope is what allows the weighted Spacer further down.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(30.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = stringResource(R.string.profile_title),
                color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                fontSize = 28.sp,
                fontWeight = FontWeight.Light
            )
            // Returns to the main screen. ProfileHomeIcon(isAppInDarkTheme) yields a composable
            // lambda that is invoked here as the button content.
            IconButton(
                onClick = { navController?.navigate("main_screen") },
                content = { ProfileHomeIcon(isAppInDarkTheme).invoke() }
            )
        }

        Spacer(modifier = Modifier.height(16.dp))


        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // 80 dp circular avatar with a person icon; it is drawn whether or not a profile
                // has loaded.
                Box(
                    modifier = Modifier
                        .size(80.dp)
                        .clip(CircleShape)
                        .background(
                            if (isAppInDarkTheme) profileIconBackgroundDark else profileIconBackgroundLight
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Person,
                        contentDescription = "User Icon",
                        modifier = Modifier.size(50.dp),
                        tint = white
                    )
                }
                // The badge and the identity text appear only once userProfile is non-null. Guests
                // get the free icon and all other users get the premium icon.
                userProfile?.let { user ->
                    val icon =
                        if (user.isGuest) R.drawable.icons8_free_96 else R.drawable.premium_icon
                    // Color.Unspecified leaves the drawable's own colors untinted. The offset only
                    // moves where it is drawn, pushing it right and up over the avatar while its
                    // layout slot stays in place.
                    Icon(
                        painter = painterResource(id = icon),
                        contentDescription = "Profile Icon",
                        modifier = Modifier
                            .size(50.dp)
                            .offset(x = 25.dp, y = (-25).dp),
                        tint = Color.Unspecified
                    )

                    // Joins whichever of username, email and phone number are non-null, one per
                    // line. For example, a username and a phone with a null email give two lines.
                    // Empty strings are not null, so they still add a blank line. The placeholder
                    // appears only when all three are null.
                    val userText = if (user.username == null && user.email == null && user.phoneNumber == null) {
                        "Invalid AuthData"
                    } else {
                        listOfNotNull(user.username, user.email, user.phoneNumber).joinToString("\n")
                    }
                    // Pulled up 20 dp because the badge's offset does not shrink the space it
                    // occupies in the column.
                    Text(
                        text = userText,
                        modifier = Modifier.offset(y = (-20).dp),
                        color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(modifier = Modifier.height(5.dp))
            }
        }
        // An empty icon string means no trailing icon; only the exact string "Check" adds the
        // green tick.
        UserInfoRow(
            stringResource(R.string.user_type),
            if (isPremiumUser) "Premium User" else "Free User",
            "",
            isAppInDarkTheme
        )
        Spacer(modifier = Modifier.height(5.dp))
        UserInfoRow(
            stringResource(R.string.user_status),
            userStatus,
            "Check",
            isAppInDarkTheme
        )
        Spacer(modifier = Modifier.height(20.dp))

        // Three-way choice. A premium user with an active subscription sees the usage circles. A
        // premium user whose subscription is inactive or missing (null also fails the == true
        // test) sees the subscription-required box. Everyone else sees the upgrade box.
        if (isPremiumUser && subscriptionData?.isActive == true) {
            AnimatedCircles(remainingTime, remainingTraffic, subscriptionData, isAppInDarkTheme)
        } else if (isPremiumUser) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.dp))
                    .background(if (isAppInDarkTheme) profileBoxBackgroundDark else profileBoxBackgroundLight)
                    .padding(16.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(
                        text = stringResource(R.string.subscription_required),
                        color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(modifier = Modifier.height(10.dp))
                    Text(
                        text = stringResource(R.string.subscription_message),
                        color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                        fontSize = 12.sp,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(8.dp))


                    // Goes to the subscription route. ProfileBuyNowText returns a lambda that is
                    // invoked with the button's RowScope receiver as its content.
                    Button(
                        onClick = { navController?.navigate("subscription") },
                        shape = RoundedCornerShape(8.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = if (isAppInDarkTheme) profileButtonBackgroundDark else profileButtonBackgroundLight
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(8.dp),
                        content = { ProfileBuyNowText(isAppInDarkTheme).invoke(this) }
                    )
                }
            }

        } else {
            PremiumUpgradeBox(showGuestUserDialog, isAppInDarkTheme)
        }
        Spacer(modifier = Modifier.height(20.dp))

        // Shown only while an update is flagged. Leaving composition also stops the button's pulse
        // loop.
        if (isUpdateAvailable) {
            UpdateButton(profileViewModel, isAppInDarkTheme)
        }

        // Takes all remaining height, which pushes the logout button to the bottom of the column.
        Spacer(modifier = Modifier.weight(1f))


        // Only premium users get a logout button, and it opens the confirmation dialog rather than
        // logging out directly.
        if (isPremiumUser) {
            LogoutButton { profileViewModel.setLogoutDialogVisible(true) }
        }

        // Called on every recomposition but draws nothing until the shared flag is true.
        ShowGuestDialog(showGuestUserDialog, navController)
    }

    // Confirming calls logout and hides the dialog. Navigation does not happen here; it follows
    // later through the logoutSuccess effect above.
    if (showLogoutDialog) {
        CustomDialog(
            title = stringResource(R.string.logout_dialog_title),
            message = stringResource(R.string.logout_dialog_message),
            textAlign = TextAlign.Center,
            confirmText = stringResource(R.string.logout_dialog_confirm),
            dismissText = stringResource(R.string.logout_dialog_cancel),
            onConfirm = {
                profileViewModel.logout()
                profileViewModel.setLogoutDialogVisible(false)
            },
            onDismiss = {
                profileViewModel.setLogoutDialogVisible(false)
            }
        )
    }
}

/**
 * One labelled row at 70% of the parent width: the title takes the free space on the left, and the
 * value plus an optional tick sit at the right.
 */
@Composable
fun UserInfoRow(
    title: String,
    value: String,
    icon: String,
    isAppInDarkTheme: Boolean
) {
    Box(
    modifier = Modifier
        .fillMaxWidth(0.7f)
        .background(
            if (isAppInDarkTheme) profileUserInfoRowBackgroundDark else profileUserInfoRowBackgroundLight,
            RoundedCornerShape(8.dp)
        )
        .padding(12.dp)
        .width(IntrinsicSize.Max),
    contentAlignment = Alignment.TopStart
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) lets the title absorb the leftover width, so the value group keeps its
        // natural size at the right edge.
        Text(
            text = title,
            color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
            fontSize = 14.sp,
            modifier = Modifier.weight(1f)
        )

        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = value,
                color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                fontSize = 14.sp
            )

            // Plain string comparison, so any other value, including an empty string, shows no
            // icon.
            if (icon == "Check") {
                Icon(
                    imageVector = Icons.Default.Check,
                    contentDescription = "Check Icon",
                    tint =  green_light,
                    modifier = Modifier.padding(start = 5.dp)
                )
            }
        }
    }
}
}

/**
 * Shows remaining time and remaining traffic as two rings with a button that opens the
 * subscription details. Each Pair is read as (remaining, total).
 */
@Composable
fun AnimatedCircles(
    remainingTime: Pair<Int, Int>,
    remainingTraffic: Pair<Float, Float>,
    subscriptionData: SubscriptionData?,
    isAppInDarkTheme: Boolean
) {


    // A total of 0 would make CircularProgress divide by zero in float, giving Infinity or NaN.
    // For example, (5, 0) becomes (0, 1), which shows 0 and an empty ring.
    val safeRemainingTime = if (remainingTime.second == 0) {
        0 to 1 // 0/1 when the total is 0
    } else {
        remainingTime
    }

    // Same guard for traffic: a 0f total gives 0f/1f.
    val safeRemainingTraffic = if (remainingTraffic.second == 0f) {
        0f to 1f
    } else {
        remainingTraffic
    }

    // Resolves ProfileViewModel from the current ViewModelStoreOwner instead of taking it as a
    // parameter. It is the same instance as the screen's only when the screen used its default
    // from that same owner.
    val isUnlimitedTraffic by hiltViewModel<ProfileViewModel>().isUnlimitedTraffic.collectAsState()
    // Dialog visibility is local to this composable, so it is lost if the circles leave
    // composition.
    var showDialog by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (isAppInDarkTheme) profileBoxBackgroundDark else profileBoxBackgroundLight)
            .padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Time is never treated as unlimited, so its ring always shows the remaining/total
            // ratio.
            CircularProgress(
                title = stringResource(R.string.remaining_time),
                used = safeRemainingTime.first,
                total = safeRemainingTime.second,
                label = stringResource(R.string.days),
                color = Color.Yellow,
                isAppInDarkTheme = isAppInDarkTheme,
                isUnlimited = false
            )
            // When traffic is unlimited, the ring is drawn full and the centre shows "Unlimited"
            // instead of the number.
            CircularProgress(
                title = stringResource(R.string.remaining_traffic),
                used = safeRemainingTraffic.first,
                total = safeRemainingTraffic.second,
                label = stringResource(R.string.gb),
                color = green_light,
                isAppInDarkTheme = isAppInDarkTheme,
                isUnlimited = isUnlimitedTraffic
            )
        }

        Spacer(modifier = Modifier.height(8.dp))

        TextButton(
            onClick = { showDialog = true },
            colors = ButtonDefaults.textButtonColors(
                containerColor = if (isAppInDarkTheme) profileButtonBackgroundDark else profileButtonBackgroundLight
            ),
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
        ) {
            Text(
                text = stringResource(R.string.subscription_info),
                color = if (isAppInDarkTheme) profileButtonTextDark else profileButtonTextLight,
                fontSize = 14.sp
            )
        }
    }


    // Placed outside the Column so the dialog is not constrained by the box layout; closing it
    // resets the local flag.
    if (showDialog) {
        SubscriptionInfoDialog(subscriptionData) { showDialog = false }
    }
}

/**
 * Shows subscription details as one message, one formatted string resource per line. A null
 * subscription gives the upgrade message instead.
 */
@Composable
fun SubscriptionInfoDialog(subscriptionData: SubscriptionData?, onDismiss: () -> Unit) {
    val title = stringResource(R.string.subscription_details)
    val message = subscriptionData?.let {
        buildString {
            // A null plan or plan name falls back to the N/A string.
            append(
                stringResource(
                    R.string.subscription_detail_plan_name,
                    it.plan?.name ?: stringResource(R.string.na)
                )
            ).append("\n")
            append(
                stringResource(
                    R.string.subscription_detail_start_date,
                    formatTime(it.startDate)
                )
            ).append("\n")
            append(
                stringResource(
                    R.string.subscription_detail_end_date,
                    formatTime(it.endDate)
                )
            ).append("\n")
            // usedTraffic goes through its text form, so any value whose toString parses as a
            // float is accepted. Anything else, including null, counts as 0 and reads "0.00 MB".
            append(
                stringResource(
                    R.string.subscription_detail_used_traffic,
                    formatTrafficUsage(it.usedTraffic?.toString()?.toFloatOrNull() ?: 0f)
                )
            ).append("\n")
            // The plan's traffic value is inserted as is, with no unit formatting, unlike used
            // traffic above.
            append(
                stringResource(
                    R.string.subscription_detail_total_traffic,
                    it.plan?.traffic ?: stringResource(R.string.na)
                )
            ).append("\n")
            // Only an exact true reads as active; null and false both give the "no" string.
            append(
                stringResource(
                    R.string.subscription_detail_active,
                    if (it.isActive == true) {
                        stringResource(R.string.active_yes)
                    } else {
                        stringResource(R.string.active_no)
                    }
                )
            )
        }
    } ?: stringResource(R.string.subscription_upgrade_message)

    // Confirm and dismiss both call onDismiss, so either action just closes the dialog.
    CustomDialog(
        title = title,
        message = message,
        confirmText = stringResource(R.string.ok),
        onConfirm = onDismiss,
        onDismiss = onDismiss
    )
}

/**
 * Input is in GB. Values of 1 or more print as GB, and smaller values are multiplied by 1024 and
 * printed as MB. For example, 0.5 gives "512.00 MB" and 2.25 gives "2.25 GB". String.format uses
 * the default locale, so the decimal separator can be a comma.
 */
fun formatTrafficUsage(trafficInGB: Float): String {
    return if (trafficInGB >= 1.0f) String.format("%.2f GB",
        trafficInGB
    ) else String.format("%.2f MB", trafficInGB * 1024)
}

/**
 * Tries three UTC patterns with a literal Z, in order: six fractional digits, three, then none.
 * The first pattern that parses without throwing decides the result. Output is dd/MM/yyyy in the
 * device's default time zone, so the day can differ from the UTC day. If every pattern fails, the
 * result is "Unknown date".
 */
fun formatTime(isoDate: String): String {
    val possibleFormats = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'"
    )

    for (pattern in possibleFormats) {
        try {
            // A new formatter on each attempt, with the time zone set to UTC because the literal Z
            // is not read as a zone by the pattern.
            val inputFormat = SimpleDateFormat(pattern, Locale.getDefault()).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            val date = inputFormat.parse(isoDate) ?: Date()
            val desiredFormat = SimpleDateFormat("dd/MM/yyyy", Locale.getDefault())
            return desiredFormat.format(date)
        } catch (_: Exception) {
        }
    }
    return "Unknown date"
}


/**
 * One labelled ring. The fill is used/total, or full when unlimited, and the centre shows the
 * number or "Unlimited" above the unit label.
 */
@Composable
fun CircularProgress(
    title: String,
    used: Number,
    total: Number,
    label: String,
    color: Color,
    isAppInDarkTheme: Boolean,
    isUnlimited: Boolean = false
) {


    // Fraction of the ring to fill. For example, used 12 and total 30 give 0.4. Callers must avoid
    // a zero total, which AnimatedCircles does.
    val end = if (isUnlimited) 1f else used.toFloat() / total.toFloat()
    // animateFloatAsState starts at the first target, so the ring animates over 1 second only when
    // the ratio later changes, not on first display.
    val progress by animateFloatAsState(
        targetValue = end,
        animationSpec = tween(durationMillis = 1000),
        label = "Progress"
    )




    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = title,
            color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
            fontSize = 16.sp
        )
        Spacer(modifier = Modifier.height(15.dp))

        Box(
            modifier = Modifier.size(100.dp),
            contentAlignment = Alignment.Center
        ) {
            // The track uses the screen background color so the unfilled part blends with the
            // page.
            CircularProgressIndicator(
                progress = { progress },
                modifier = Modifier.size(100.dp),
                color = color,
                strokeWidth = 7.dp,
                trackColor = if (isAppInDarkTheme) profileBackgroundDark else profileBackgroundLight,
                strokeCap = StrokeCap.Round
            )
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                                if (isUnlimited) {
                    Text(
                        text = "Unlimited",
                        color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth()
                    )
                } else {
                    // Shows the raw used value, not the ratio; DynamicText shrinks the font to fit
                    // inside the ring.
                    DynamicText(used.toFloat(), isAppInDarkTheme = isAppInDarkTheme, modifier = Modifier.fillMaxWidth())
                }
                Text(
                    text = label,
                    color = if (isAppInDarkTheme) profileSecondaryTextDark else profileSecondaryTextLight,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth()
                )
            }
        }
    }
}

/**
 * Upgrade prompt for non-premium users. Its button only raises the shared guest-dialog flag, and
 * ShowGuestDialog in ProfileScreen reacts to that.
 */
@Composable
fun PremiumUpgradeBox(
    showGuestDialog: MutableState<Boolean>,
    isAppInDarkTheme: Boolean
) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(10.dp))
            .background(if (isAppInDarkTheme) profileBoxBackgroundDark else profileBoxBackgroundLight)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.get_premium),
                modifier = Modifier
                    .fillMaxWidth(),
                color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(10.dp))
            Text(
                text = stringResource(R.string.premium_description),
                color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(8.dp))
            Button(
                onClick = { showGuestDialog.value = true },
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = if (isAppInDarkTheme) profileButtonBackgroundDark else profileButtonBackgroundLight
                ),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
            ) {
                Text(
                    text = stringResource(R.string.buy_now),
                    modifier = Modifier
                        .fillMaxWidth(),
                    color = if (isAppInDarkTheme) profileButtonTextDark else profileButtonTextLight,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

/**
 * Sign-up prompt driven by the shared flag. Confirming clears the flag before navigating to the
 * signup route; dismissing only clears it.
 */
@Composable
fun ShowGuestDialog(
    showDialog: MutableState<Boolean>,
    navController: NavController?
) {
    if (showDialog.value) {
        CustomDialog(
            title = stringResource(R.string.auth_required_title),
            message = stringResource(R.string.auth_required_message),
            confirmText = stringResource(R.string.auth_required_confirm),
            onConfirm = {
                showDialog.value = false
                navController?.navigate("signup")
            },
            onDismiss = {
                showDialog.value = false
            }
        )
    }
}

/**
 * Draws a number centred in bold, with its font size reduced until the measured text fits the
 * measured width.
 */
@Composable
fun DynamicText(
    used: Number,
    modifier: Modifier = Modifier,
    isAppInDarkTheme: Boolean
) {
    val formattedText = formatNumber(used.toFloat())
    val textMeasurer = rememberTextMeasurer()
    val maxFontSize = 16.sp
    var fontSize by remember { mutableStateOf(maxFontSize) }
    // Width in pixels reported by onSizeChanged. It starts at 0, so the first fitting pass runs
    // before any real width is known.
    val availableWidth = remember { mutableStateOf(0) }

    // Shrink the font until the text fits the available width
    LaunchedEffect(formattedText, availableWidth.value) {
        // Steps down from 16 sp by 1 sp, measuring each size, and stops at the first size whose
        // width fits. The test runs before measuring, so 8 sp is never measured and becomes the
        // floor even if the text is still too wide. With the initial width of 0, the loop ends at
        // 8 sp until the real width arrives and the effect reruns.
        var currentFontSize = maxFontSize
        while (currentFontSize.value > 8f) {
            val textLayoutResult = textMeasurer.measure(
                text = formattedText,
                style = TextStyle(fontSize = currentFontSize, fontWeight = FontWeight.Bold)
            )
            if (textLayoutResult.size.width <= availableWidth.value) break
            currentFontSize = (currentFontSize.value - 1).sp
        }
        fontSize = currentFontSize
    }

    // The reported width is reduced by 7 px, leaving a small margin inside the ring.
    Box(
        modifier = modifier.fillMaxWidth().onSizeChanged { size ->
            availableWidth.value = size.width - 7
        },
        contentAlignment = Alignment.TopStart
    ) {
        Text(
            text = formattedText,
            color = if (isAppInDarkTheme) profileTextDark else profileTextLight,
            fontSize = fontSize,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            modifier = Modifier.fillMaxWidth()
        )
    }
}

/**
 * Whole values print without decimals and others print with two. For example, 30f gives "30" and
 * 12.5f gives "12.50". format uses the default locale, so the separator may be a comma.
 */
private fun formatNumber(value: Float): String {
    return if (value % 1 == 0f) {
        value.toInt().toString()
    } else {
        "%.2f".format(value)
    }
}

/**
 * Pulsing update button that opens a dialog describing the update; confirming it asks the view
 * model to open the update URL.
 */
@Composable
fun UpdateButton(
    viewModel: ProfileViewModel,
    isAppInDarkTheme: Boolean
) {
    val updateInfo = viewModel.updateInfo.collectAsState()
    // Holds the target scale for the pulse, not an opacity.
    val animatedAlpha = remember { mutableFloatStateOf(1f) }
    val showUpdateDialog = remember { mutableStateOf(false) }

    // Runs while the button is in composition, switching the target between 1 and 1.15 every 700
    // ms. Each tween lasts 800 ms, so it is retargeted before it ends and the button keeps moving
    // without resting.
    LaunchedEffect(Unit) {
        while (true) {
            animatedAlpha.floatValue = 1f
            delay(700)
            animatedAlpha.floatValue = 1.15f
            delay(700)
        }
    }

    // Missing updateInfo gives formatRelativeTime an empty string and shows fallback text in place
    // of release notes.
    if (showUpdateDialog.value) {
        val title = stringResource(R.string.new_update_title)
        val message = stringResource(
            R.string.released_on,
            formatRelativeTime(updateInfo.value?.createdAt ?: "")
        )
        val extra = updateInfo.value?.releaseNotes ?: "No details available."
        val confirmText = stringResource(R.string.update_button)
        CustomDialog(
            title,
            message,
            extra,
            confirmText = confirmText,
            onConfirm = {
                showUpdateDialog.value = false
                viewModel.openUpdateUrl()
            },
            onDismiss = {
                showUpdateDialog.value = false
            }
        )
    }

    // The transparent container lets the gradient background show through. scale comes after
    // background in the chain, so the gradient is drawn unscaled and only the button's own surface
    // and text pulse.
    Button(
        onClick = { showUpdateDialog.value = true },
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Transparent
        ),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .height(60.dp)
            .background(
                brush = Brush.verticalGradient(
                    colors = listOf(
                        if (isAppInDarkTheme) profileUpdateButtonGradientStartDark else profileUpdateButtonGradientStartLight,
                        if (isAppInDarkTheme) profileUpdateButtonGradientEndDark else profileUpdateButtonGradientEndLight
                    )
                ),
                shape = RoundedCornerShape(30.dp)
            )
            .scale(animateFloatAsState(
                targetValue = animatedAlpha.floatValue,
                animationSpec = tween(durationMillis = 800, easing = LinearEasing),
                label = "fadeAnimation"
            ).value)

    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(R.string.update_button),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}

@Composable
fun LogoutButton(onClick: () -> Unit) {
    // Red logout button. Color.Unspecified on the text lets it take the content color the Button
    // supplies.
    Button(
        onClick = onClick,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color.Red
        ),
        modifier = Modifier.wrapContentSize()
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Text(
                text = stringResource(R.string.logout),
                color = Color.Unspecified,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        }
    }
}
