/*
 * Renders the subscription plans screen. It collects the plan list, the current plan and the theme
 * mode from the view model's state flows, resolves a single dark/light flag, and passes that flag
 * down so each child picks its own palette. Each plan card animates in and shows either a plain
 * price or a discounted one. Tapping a card opens a dialog whose confirm action builds a purchase
 * message from the plan and the user's contact info and opens it through an ACTION_VIEW intent. A
 * separate payment-method dialog, built from option rows, takes all of its callbacks from the
 * caller and keeps no remembered state.
 */
package com.ixtelix.app.ui.screens.subscription

import android.content.Intent
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.scale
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
import com.ixtelix.app.data.models.SubscriptionPlan
import com.ixtelix.app.ui.components.CustomDialog
import com.ixtelix.app.ui.theme.ThemeMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * navController is nullable, so the screen can be composed without navigation; in that case the
 * back button does nothing. The view model defaults to the Hilt-provided instance for the current
 * navigation entry or activity.
 */
@Composable
fun SubscriptionPlansScreen(
    navController: NavController? = null,
    viewModel: SubscriptionPlansViewModel = hiltViewModel()
) {
    // Each collectAsState subscribes to a view-model flow and recomposes this screen on every
    // emission. plans drives the list, currentPlan drives the optional header row, and themeMode
    // drives the colors.
    val plans by viewModel.plans.collectAsState()
    val currentPlan by viewModel.currentPlan.collectAsState()
    val themeMode by viewModel.themeMode.collectAsState()
    // AUTO defers to the system setting, so the palette follows device dark mode. DARK and LIGHT
    // ignore the system entirely.
    val isDark = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.AUTO -> isSystemInDarkTheme()
    }

    // The background comes before padding, so the color fills the whole screen and the 30dp inset
    // only moves the content inward.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(
                if (isDark) com.ixtelix.app.ui.theme.settingsBackgroundDark
                else com.ixtelix.app.ui.theme.settingsBackgroundLight
            )
            .padding(30.dp)
    ) {
        // Header with Title and Back Button
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.subscription_plans_title),
                color = if (isDark) com.ixtelix.app.ui.theme.settingsTextDark
                        else com.ixtelix.app.ui.theme.settingsTextLight,
                fontSize = 28.sp,
                fontWeight = FontWeight.Light
            )

            // The safe call means a tap does nothing when no navController was supplied.
            IconButton(
                onClick = {
                    navController?.popBackStack()
                },
                content = {
                    SubscriptionPlansBackIcon(isDark).invoke()
                }
            )
        }

        Spacer(modifier = Modifier.height(16.dp))

        // Current Plan Display
        currentPlan?.let { plan ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This row exists only while currentPlan is non-null. The label uses the normal
                // text color and the plan name uses the accent color.
                Text(
                    text = stringResource(R.string.current_plan_label),
                    color = if (isDark) com.ixtelix.app.ui.theme.settingsTextDark
                            else com.ixtelix.app.ui.theme.settingsTextLight,
                    fontSize = 16.sp
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = plan.name,
                    color = if (isDark) com.ixtelix.app.ui.theme.settingsDropdownSelectedTextDark
                            else com.ixtelix.app.ui.theme.settingsDropdownSelectedTextLight,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // This spacer sits inside the let block, so the gap below the header disappears
            // together with the current-plan row.
            Spacer(modifier = Modifier.height(16.dp))
        }

        // LazyColumn for Plans
        LazyColumn {
            // Items are not keyed, so each card's remembered state (entry visibility, dialog flag)
            // is tied to its position in the list rather than to the plan itself.
            items(plans) { plan ->
                SubscriptionPlanItem(plan = plan, viewModel = viewModel, isDark = isDark)
            }
        }
    }
}

/**
 * A single plan card with two pieces of local state. isVisible drives the entry animation.
 * showPaymentDialog is set by a card click and cleared by either dialog button.
 */
@Composable
fun SubscriptionPlanItem(plan: SubscriptionPlan, viewModel: SubscriptionPlansViewModel, isDark: Boolean) {
    // This starts false so AnimatedVisibility has a hidden-to-visible change to animate. Starting
    // at true would show the card without the slide-in.
    var isVisible by remember { mutableStateOf(false) }
    var showPaymentDialog by remember { mutableStateOf(false) }
    // The context is read here during composition because a CompositionLocal cannot be read inside
    // the onConfirm lambda, which runs outside composition.
    val context = LocalContext.current

    // Trigger animation on first composition
    LaunchedEffect(Unit) {
        // LaunchedEffect(Unit) runs once each time the card enters composition, so the entry
        // animation plays when it first appears and not on every recomposition.
        isVisible = true
    }

    viewModel.userId.collectAsState()

    // Theme colors
    val borderColor = if (isDark) com.ixtelix.app.ui.theme.settingsDropdownBorderDark
                      else com.ixtelix.app.ui.theme.settingsDropdownBorderLight
    val backgroundColor = if (isDark) com.ixtelix.app.ui.theme.settingsDropdownBackgroundDark
                          else com.ixtelix.app.ui.theme.settingsDropdownBackgroundLight
    val textColor = if (isDark) com.ixtelix.app.ui.theme.settingsTextDark
                    else com.ixtelix.app.ui.theme.settingsTextLight
    val secondaryTextColor = if (isDark) com.ixtelix.app.ui.theme.settingsSecondaryTextDark
                             else com.ixtelix.app.ui.theme.settingsSecondaryTextLight
    // accentColor marks the percentage badge and the discounted price.
    val accentColor = if (isDark) com.ixtelix.app.ui.theme.settingsDropdownSelectedTextDark
                      else com.ixtelix.app.ui.theme.settingsDropdownSelectedTextLight

    // On enter, the card slides in from 300 px left of its final position while fading in. The
    // exit only fades, and it would apply only if isVisible went back to false.
    AnimatedVisibility(
        visible = isVisible,
        enter = slideInHorizontally(initialOffsetX = { -300 }) + fadeIn(),
        exit = fadeOut()
    ) {
        // clickable comes before padding, so the whole card, including its 16dp inner padding,
        // responds to taps.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor, shape = RoundedCornerShape(10.dp))
                .border(1.dp, borderColor, shape = RoundedCornerShape(10.dp))
                .clickable {
                    showPaymentDialog = true
                }
                .padding(16.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the name column all the width the price column leaves, which
                // pushes the prices to the right edge.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = plan.name,
                        color = textColor,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // traffic and duration are shown exactly as stored, joined by a slash, with no
                    // formatting.
                    Text(
                        text = "${plan.traffic} / ${plan.duration}",
                        color = secondaryTextColor,
                        fontSize = 14.sp
                    )
                }

                // Copying discountPrice into a local val gives the null and range checks below a
                // stable value that smart casts can apply to.
                val currentDiscountPrice = plan.discountPrice
                // Any value other than 0 takes the discount branch, including a negative value (or
                // null). Those cases still pulse, but both later checks require a positive amount,
                // so they show percentOff 0 and the full price.
                if (currentDiscountPrice != 0) {
                    // Pulsing animation for the discounted price
                    val infiniteTransition = rememberInfiniteTransition(label = "")
                    // The scale runs linearly from 1 to 1.2 over 800 ms, then reverses. One full
                    // pulse therefore lasts 1.6 s, and it repeats for as long as the card stays
                    // composed.
                    val scale by infiniteTransition.animateFloat(
                        initialValue = 1f,
                        targetValue = 1.2f,
                        animationSpec = infiniteRepeatable(
                            animation = tween(800, easing = LinearEasing),
                            repeatMode = RepeatMode.Reverse
                        ),
                        label = "Pulse Animation"
                    )

                    // Calculate percentage off
                    val percentOff = if (plan.price > 0 && currentDiscountPrice != null && currentDiscountPrice > 0)
                        (currentDiscountPrice / plan.price.toFloat() * 100).toInt()
                    else
                        0

                    Column(horizontalAlignment = Alignment.End) {
                        // Display original price with strikethrough + percentage off
                        Row(
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // percentOff treats discountPrice as the amount taken off. For
                            // example, price 200 with discountPrice 50 gives 50 / 200 * 100 = 25,
                            // shown as "%25-". The price is converted to Float before dividing to
                            // avoid integer division, and the result is truncated: 1 off 3 gives
                            // 33. 1 off 200 gives 0, which hides the badge.
                            if (percentOff > 0) {
                                Box(
                                    modifier = Modifier
                                        .background(accentColor, shape = RoundedCornerShape(4.dp))
                                        .padding(horizontal = 4.dp, vertical = 2.dp)
                                ) {
                                    Text(
                                        text = "%$percentOff-",
                                        color = Color.White,
                                        fontSize = 12.sp,
                                        fontWeight = FontWeight.Bold
                                    )
                                }
                                Spacer(modifier = Modifier.width(4.dp))
                            }
                            // In this branch the struck-out original price is always shown, even
                            // when the badge is hidden. Its alpha animates toward 1 while
                            // isVisible is true.
                            Text(
                                text = "${plan.price}T",
                                color = secondaryTextColor,
                                fontSize = 14.sp,
                                textDecoration = TextDecoration.LineThrough,
                                modifier = Modifier.alpha(
                                    animateFloatAsState(
                                        targetValue = if (isVisible) 1f else 0f,
                                        label = "Fade In"
                                    ).value
                                )
                            )
                        }

                        // Show discounted price (or full price if no discount but discountPrice exists)
                        val discountedPrice = if (currentDiscountPrice != null && currentDiscountPrice > 0) {
                            // Subtracting here matches how percentOff reads discountPrice: price
                            // 200 with discountPrice 50 displays 150. With a non-positive
                            // discount, the else branch shows the full price, still in the pulsing
                            // style.
                            plan.price - currentDiscountPrice  // This gives the special discount price
                        } else {
                            plan.price
                        }

                        // Display discounted price
                        Row(
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // plan_price is a format string filled with the computed price. This
                            // is the only text that carries the pulsing scale.
                            Text(
                                text = stringResource(R.string.plan_price, discountedPrice),
                                color = accentColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                modifier = Modifier.scale(scale)
                            )
                        }

                        // Show dollar price
                        Text(
                            text = "$${plan.dollarPrice}",
                            color = secondaryTextColor,
                            fontSize = 14.sp
                        )
                    }
                } else {
                    // No discount
                    Column(horizontalAlignment = Alignment.End) {
                        // Without a discount, the price is neither struck out nor animated.
                        Text(
                            text = stringResource(R.string.plan_price, plan.price),
                            color = Color.White,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The first $ in the template is literal text and the second starts the
                        // expression, so the output is the dollar sign followed by dollarPrice.
                        Text(
                            text = "$${plan.dollarPrice}",
                            color = secondaryTextColor,
                            fontSize = 14.sp
                        )
                    }
                }
            }
        }
    }

    // Telegram payment dialog
    if (showPaymentDialog) {
        // The dialog is composed only while showPaymentDialog is true. Confirm first clears the
        // flag. It then builds a message from the plan name, a yyyy-MM-dd HH:mm timestamp in the
        // device locale and the user identifier. Finally it URL-encodes that message into the text
        // query of a chat URI and opens it with ACTION_VIEW.
        CustomDialog(
            title = stringResource(R.string.telegram_payment_title),
            message = stringResource(R.string.telegram_payment_message),
            textAlign = TextAlign.Center,
            confirmButtonText = stringResource(R.string.contact_support_button),
            dismissButtonText = stringResource(R.string.cancel),
            onConfirm = {
                showPaymentDialog = false
                // Build detailed WhatsApp message with user info and plan details
                val userInfo = viewModel.userInfo.value
                val userIdentifier = when {
                    // userInfo is read once, as a snapshot of the view model's current value at
                    // click time. The email is preferred over the phone number.
                    !userInfo.email.isNullOrEmpty() -> userInfo.email
                    // When both fields are null or empty, a fixed label is used instead.
                    !userInfo.phoneNumber.isNullOrEmpty() -> userInfo.phoneNumber
                    else -> "Unknown user"
                }

                val currentDate = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())

                val message = "خرید سرویس: ${plan.name}\nتاریخ درخواست: $currentDate\nاطلاعات کاربری: $userIdentifier"
                val whatsappSupportLink = "https://wa.me/+10000000000?text=${Uri.encode(message)}"

                // Open WhatsApp with pre-filled message
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(whatsappSupportLink))
                context.startActivity(intent)
            },
            onDismiss = {
                showPaymentDialog = false
            }
        )
    }
}


/**
 * A payment-method chooser whose visibility is owned by the caller. Only the first option forwards
 * taps, to onZarrinpalClick. Because confirmButton is empty, the dialog closes only through the
 * cancel button or a dismiss request, and both are routed to onDismiss.
 */
@Composable
fun PaymentMethodDialog(
    onDismiss: () -> Unit,
    onZarrinpalClick: () -> Unit,
    isDarkTheme: Boolean
) {
    val backgroundColor = if (isDarkTheme) com.ixtelix.app.ui.theme.settingsDropdownBackgroundDark
                          else com.ixtelix.app.ui.theme.settingsDropdownBackgroundLight
    val textColor = if (isDarkTheme) com.ixtelix.app.ui.theme.settingsTextDark
                    else com.ixtelix.app.ui.theme.settingsTextLight
    val accentColor = if (isDarkTheme) com.ixtelix.app.ui.theme.settingsDropdownSelectedTextDark
                      else com.ixtelix.app.ui.theme.settingsDropdownSelectedTextLight

    // containerColor replaces the default Material surface, so the dialog uses the settings
    // palette selected by isDarkTheme.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = {
            Text(
                text = stringResource(R.string.select_payment_method),
                style = MaterialTheme.typography.titleLarge,
                color = textColor
            )
        },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth()
            ) {
                // Zarrinpal Payment Option (Active)
                PaymentMethodOption(
                    methodName = stringResource(R.string.zarrinpal_payeer),
                    explanation = stringResource(R.string.zarrinpal_payeer_explanation),
                    enabled = true,
                    onClick = onZarrinpalClick,
                    isDarkTheme = isDarkTheme
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Google Play Payment Option (Disabled)
                PaymentMethodOption(
                    methodName = stringResource(R.string.google_play),
                    explanation = stringResource(R.string.coming_soon),
                    enabled = false,
                    onClick = { },
                    isDarkTheme = isDarkTheme
                )

                Spacer(modifier = Modifier.height(12.dp))

                // Apple Pay Payment Option (Disabled)
                PaymentMethodOption(
                    methodName = stringResource(R.string.apple_pay),
                    explanation = stringResource(R.string.coming_soon),
                    enabled = false,
                    onClick = { },
                    isDarkTheme = isDarkTheme
                )
            }
        },
        confirmButton = { },
        dismissButton = {
            TextButton(
                onClick = onDismiss,
                content = {
                    PaymentMethodCancelText(accentColor).invoke(this)
                }
            )
        },
        containerColor = backgroundColor,
        shape = RoundedCornerShape(16.dp)
    )
}

/**
 * One option row. enabled both gates the click and switches the colors, so a disabled row ignores
 * taps whatever onClick is passed.
 */
@Composable
fun PaymentMethodOption(
    methodName: String,
    explanation: String,
    enabled: Boolean,
    onClick: () -> Unit,
    isDarkTheme: Boolean
) {
    val textColor = if (isDarkTheme) com.ixtelix.app.ui.theme.settingsTextDark
                    else com.ixtelix.app.ui.theme.settingsTextLight
    val secondaryTextColor = if (isDarkTheme) com.ixtelix.app.ui.theme.settingsSecondaryTextDark
                             else com.ixtelix.app.ui.theme.settingsSecondaryTextLight
    // Disabled text is gray in both themes, faded to 70% alpha in the light theme.
    val disabledTextColor = if (isDarkTheme) Color.Gray else Color.Gray.copy(alpha = 0.7f)
    // Enabled rows use the selected-item color at half alpha. Disabled rows use the plain dropdown
    // background at 30% alpha, so active options stand out.
    val backgroundColor = if (enabled) {
        if (isDarkTheme) com.ixtelix.app.ui.theme.settingsDropdownSelectedDark.copy(alpha = 0.5f)
        else com.ixtelix.app.ui.theme.settingsDropdownSelectedLight.copy(alpha = 0.5f)
    } else {
        if (isDarkTheme) com.ixtelix.app.ui.theme.settingsDropdownBackgroundDark.copy(alpha = 0.3f)
        else com.ixtelix.app.ui.theme.settingsDropdownBackgroundLight.copy(alpha = 0.3f)
    }

    // clickable is placed before background and padding, so the tap area covers the full padded
    // row.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled, onClick = onClick)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(8.dp)
            )
            .padding(12.dp)
    ) {
        // The title and the explanation below both switch to the gray disabled color when the
        // option is not enabled.
        Text(
            text = methodName,
            style = MaterialTheme.typography.titleMedium,
            color = if (enabled) textColor else disabledTextColor
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = explanation,
            style = MaterialTheme.typography.bodySmall,
            color = if (enabled) secondaryTextColor else disabledTextColor
        )
    }
}
