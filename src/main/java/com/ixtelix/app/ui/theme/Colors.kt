/*
 * Defines the app's Compose color palette as top-level immutable Color values, mostly in
 * Dark/Light pairs grouped by screen or widget. Many entries are literal ARGB values. Later
 * sections reuse earlier entries by reference, so changing a base color such as green_light or
 * green_dark carries through every alias chain built on it. Top-level properties in one file are
 * initialized in declaration order, so each referenced value sits above the entries that reuse it,
 * and that order must be kept when entries are moved.
 */
package com.ixtelix.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Each literal is read as 0xAARRGGBB: the top byte is alpha, so a leading FF makes the color fully
 * opaque, and the remaining six hex digits are red, green and blue.
 */
val darkBackground = Color(0xFF2E2951)
val darkPrimary = Color(0xFF242244)
val darkSecondary = Color(0xFF3F3F76)
val darkText = Color(0xFFffffff)

val lightBackground = Color(0xFFffffff)
val lightPrimary = Color(0xFFF0F0FF)
val lightSecondary = Color(0xFFE5E5FF)
val lightText = Color(0xFF1A1B2E)





val white = Color(0xFFFFFFFF)
val black = Color(0xFF000000)
val gray = Color(0xFF808080)



val gray_light = Color(0xFFD3D3D3)
val gray_dark = Color(0xFF404040)
/**
 * Alpha byte 00 makes this fully transparent whatever its RGB digits; serverItemBackgroundDark and
 * serverItemBackgroundLight below hold this same value as separate literals.
 */
val transparent = Color(0x00000000)
val yellow = Color(0xFFFFEB3B)

val app_name_anim = Color(0xFF01AEF5)




/**
 * These splash values repeat the literals later used for the settings colors but are independent
 * declarations, so editing one set does not change the other.
 */
val splash_background_dark = Color(0xFF1A1B2E)
val splash_background_light = Color(0xFFF8F9FF)
val splash_text_dark = Color(0xFFFFFFFF)
val splash_text_light = Color(0xFF1A1B2E)
val splash_loading_dark = Color(0xFFB3B3B3)
val splash_loading_light = Color(0xFF666666)
/**
 * green_light and green_dark are base colors for many later aliases: through the profile, ticket
 * and auth chains, green_light becomes several focus-border, button, icon and message colors, and
 * green_dark becomes the unfocused borders and the unselected auth tab.
 */
val green_light = Color(0xFF2ACEA5)
val green_dark = Color(0xFF135C4A)
val line1_color = Color(0xFF2ACEA5)
/**
 * Alpha 0x6A is 106 of 255, about 42% opacity, so this shadow is partly see-through;
 * line2_shadow's 0x94 is 148 of 255, about 58%.
 */
val line1_shadow = Color(0x6A1BAF97)
val line2_color = Color(0xFF0EB2C7)
val line2_shadow = Color(0x9400ABC1)
val connecting_circle_border = Color(0xFF0EB2C7)



val chargeButtonBlue = Color(0xFF0B64CB)
val chargeButtonBlueLight = Color(0xFF4A90E2)

// Server Selector Colors
val selectedServerDark = green_dark.copy(alpha = 0.2f)
/**
 * copy keeps the RGB of green_dark or green_light and sets alpha to 0.2, about 51 of 255 (0x33);
 * both entries depend on those bases being declared above them.
 */
val selectedServerLight = green_light.copy(alpha = 0.2f)

// ServerBox Colors
val serverBoxBackgroundDark = Color(0xFFFCFCFC)
val serverBoxBackgroundLight = Color(0xFFF5F7FF)
val serverBoxTextDark = Color(0xFF000000)
val serverBoxTextLight = Color(0xFF2A2B3E)
val serverBoxIconBackgroundDark = Color(0xFFFFFFFF)
val serverBoxIconBackgroundLight = Color(0xFFE8F7FF)
val serverBoxSecondaryTextDark = Color(0xFF7F7F7F)
val serverBoxSecondaryTextLight = Color(0xFF666666)
/**
 * These give the same colors as selectedServerDark and selectedServerLight but are built from
 * their own literals, so editing green_dark or green_light does not change them.
 */
val serverBoxSelectedDark = Color(0xFF135C4A).copy(alpha = 0.2f)
val serverBoxSelectedLight = Color(0xFF2ACEA5).copy(alpha = 0.2f)


//serverButton
val serverBoxButtonDark = Color(0xFF2ACEA5)
val serverBoxButtonLight = Color(0xFF4A90E2)


// ServerList Colors
val serverListBackgroundDark = Color(0xFF2A2B3E)
val serverListBackgroundLight = Color(0xFFF5F7FF)
val serverListTextDark = Color(0xFFFFFFFF)
val serverListTextLight = Color(0xFF2A2B3E)
val serverListSwitchDark = Color(0xFF2ACEA5)
val serverListSwitchLight = Color(0xFF4A90E2)
val serverListIconDark = Color(0xFFF1F1F1)
val serverListIconLight = Color(0xFF3E3E3E)


// ServerItem Colors
val serverItemBackgroundDark = Color(0x00000000)
val serverItemBackgroundLight = Color(0x00000000)
val serverItemTextDark = Color(0xFFFFFFFF)
val serverItemTextLight = Color(0xFF2A2B3E)
val serverItemSecondaryTextDark = Color(0xFFB3B3B3)
val serverItemSecondaryTextLight = Color(0xFF666666)
val serverItemSelectedDark = Color(0xFF135C4A).copy(alpha = 0.2f)
/**
 * Unlike serverBoxSelectedLight and selectedServerLight, this starts from 0xFF0C6351 rather than
 * 0xFF2ACEA5, with the same 0.2 alpha.
 */
val serverItemSelectedLight = Color(0xFF0C6351).copy(alpha = 0.2f)



val speedBoxDark = Color(0xFF342F53)
val speedBoxDarkBorder=Color(0xFF89859A)
val speedBoxDarkText=Color(0xFFFFFFFF)

val speedBoxLight = Color(0xFFF5F7FF)
val speedBoxLightBorder=Color(0xFFE5E7FF)
val speedBoxLightText=Color(0xFF2A2B3E)

/**
 * Holds the same value as speedBoxDark; they are independent declarations, so changing one leaves
 * the other as it is.
 */
val speedBoxDarkBackground = Color(0xFF342F53)
val speedBoxLightBackground = Color(0xFFF0F0FF)

// Settings Colors
val settingsBackgroundDark = Color(0xFF1A1B2E)
val settingsBackgroundLight = Color(0xFFF8F9FF)
val settingsTextDark = Color(0xFFFFFFFF)
val settingsTextLight = Color(0xFF1A1B2E)
val settingsSecondaryTextDark = Color(0xFFB3B3B3)
val settingsSecondaryTextLight = Color(0xFF666666)
val settingsDropdownBackgroundDark = Color(0xFF242244)
val settingsDropdownBackgroundLight = Color(0xFFFFFFFF)
val settingsDropdownTextDark = Color(0xFFFFFFFF)
val settingsDropdownTextLight = Color(0xFF1A1B2E)
val settingsDropdownSelectedDark = Color(0xFF3F3F76)
val settingsDropdownSelectedLight = Color(0xFFE5E5FF)
val settingsDropdownSelectedTextDark = Color(0xFF00CC88)
val settingsDropdownSelectedTextLight = Color(0xFF000000)
val settingsDropdownBorderDark = Color(0xFF3F3F76)
val settingsDropdownBorderLight = Color(0xFFE5E5FF)
val settingsRadioSelectedDark = Color(0xFF00FFAA)
val settingsRadioSelectedLight = Color(0xFF00CC88)
val settingsRadioUnselectedDark = Color(0xFF666666)
val settingsRadioUnselectedLight = Color(0xFF999999)
/**
 * blue_dark repeats darkPrimary's literal and blue_dark_2 repeats darkSecondary's; blue_dark_2 is
 * the root of the profile row, profile button and ticket card chain below.
 */
val blue_dark=Color(0xFF242244)
val blue_dark_2=Color(0xFF3F3F76)
val up_color=Color(0xFF139874)
val box_color=Color(0xFF211C40)



// ProfileScreen Colors
val profileBackgroundDark = settingsBackgroundDark
/**
 * The profile backgrounds alias the settings backgrounds, so dark resolves to 0xFF1A1B2E and light
 * to 0xFFF8F9FF; the ticket, info and auth backgrounds chain from these in turn.
 */
val profileBackgroundLight = settingsBackgroundLight
val profileTextDark = Color(0xFFFFFFFF)
val profileTextLight = Color(0xFF1A1B2E)
val profileSecondaryTextDark = Color(0xFFB3B3B3)
val profileSecondaryTextLight = Color(0xFF666666)
val profileBoxBackgroundDark = Color(0xFF211C40)
val profileBoxBackgroundLight = Color(0xFFF0F0FF)
val profileUpGradientDark = Color(0xFF139874)
val profileUpGradientLight = Color(0xFF4A90E2)
val profileUserInfoRowBackgroundDark = blue_dark_2
val profileUserInfoRowBackgroundLight = Color(0xFFE5E5FF)
val profileIconBackgroundDark = green_dark
val profileIconBackgroundLight = green_light
/**
 * Resolves through profileUserInfoRowBackgroundDark to blue_dark_2, 0xFF3F3F76, which
 * ticketCardBackgroundDark, ticketItemBackgroundDark, ticketAdminMessageDark and
 * authOtpBoxBackgroundDark later reuse.
 */
val profileButtonBackgroundDark = profileUserInfoRowBackgroundDark
val profileButtonBackgroundLight = Color(0xFFE5E5FF)
val profileButtonTextDark = Color(0xFFFFFFFF)
val profileButtonTextLight = Color(0xFF1A1B2E)
val profileUpdateButtonGradientStartDark = profileIconBackgroundLight  // Start of the gradient for dark theme, maps to iconBackgroundLight
val profileUpdateButtonGradientEndDark = profileIconBackgroundDark  // End of the gradient for dark theme, maps to iconBackgroundDark
val profileUpdateButtonGradientStartLight = Color(0xFF4A90E2)
val profileUpdateButtonGradientEndLight = Color(0xFF0B64CB)

val menuBackgroundDark = Color(0xFF1C1B1F)
val menuBackgroundLight = Color(0xFFF3F6F4)
val menuTextDark = Color(0xFFE6E1E5)
val menuTextLight = Color(0xFF1C1B1F)
val menuIconDark = Color(0xFFE6E1E5)
val menuIconLight = Color(0xFF1C1B1F)
/**
 * Alpha 0x80 is 128 of 255, so both overlays are black at about half opacity, the same value in
 * each theme.
 */
val menuOverlayDark = Color(0x80000000)
val menuOverlayLight = Color(0x80000000)



val freeChargeButtonDark = Color(0xFF413C5F)
val freeChargeButtonLight = Color(0xFFE8F7FF)
val freeChargeTextDark = Color(0xFFE6E1E5)
val freeChargeTextLight = Color(0xFF1C1B1F)


// DropdownMenu Colors
val listItemSelectedBackgroundDark = Color(0xFF3F3F76)
val listItemSelectedBackgroundLight = Color(0xFFE5E5FF)
val listItemIconDark = Color(0xFF2ACEA5)
val listItemIconLight = Color(0xFF4A90E2)
val listItemTextDark = Color(0xFFFFFFFF)
val listItemTextLight = Color(0xFF2A2B3E)
val listItemSubtextDark = Color(0xFFB3B3B3)
val listItemSubtextLight = Color(0xFF666666)
val listItemCheckDark = Color(0xFF2ACEA5)
val listItemCheckLight = Color(0xFF4A90E2)



// Ticket Screen Colors
val ticketBackgroundDark = profileBackgroundDark
val ticketBackgroundLight = profileBackgroundLight
val ticketTextDark = Color(0xFFFFFFFF)
val ticketTextLight = Color(0xFF1A1B2E)
val ticketSecondaryTextDark = Color(0xFFB3B3B3)
val ticketSecondaryTextLight = Color(0xFF666666)
val ticketCardBackgroundDark = profileButtonBackgroundDark
val ticketCardBackgroundLight = Color(0xFFF0F0FF)
/**
 * Resolves to green_light (0xFF2ACEA5) via profileUpdateButtonGradientStartDark and
 * profileIconBackgroundLight; the unfocused dark border below resolves to green_dark the same way.
 */
val ticketInputBorderFocusedDark = profileUpdateButtonGradientStartDark
val ticketInputBorderFocusedLight = ticketInputBorderFocusedDark // Using dark theme focused color
val ticketInputBorderUnfocusedDark = profileUpdateButtonGradientEndDark
val ticketInputBorderUnfocusedLight = Color(0xFFCCCCFF)
/**
 * ticketButtonBackgroundDark, and through it ticketUserMessageDark and ticketUserMessageLight, all
 * resolve to green_light, while ticketButtonBackgroundLight is its own literal.
 */
val ticketButtonBackgroundDark = ticketInputBorderFocusedLight
val ticketButtonBackgroundLight = Color(0xFF2A90E2)
val ticketButtonTextDark = white
val ticketButtonTextLight = ticketButtonTextDark
val ticketItemBackgroundDark = ticketCardBackgroundDark
val ticketItemBackgroundLight = Color(0xFFF0F0FF)
/**
 * Each priority and status pair repeats one color as two separate declarations, so a
 * theme-specific change edits only the intended one; the status colors use Compose's predefined
 * Color.Green, Color.Yellow and Color.Red.
 */
val ticketPriorityLowDark = Color(0xFF4CAF50)
val ticketPriorityLowLight = Color(0xFF4CAF50)
val ticketPriorityMediumDark = Color(0xFFFFC107)
val ticketPriorityMediumLight = Color(0xFFFFC107)
val ticketPriorityHighDark = Color(0xFFF44336)
val ticketPriorityHighLight = Color(0xFFF44336)
val ticketStatusOpenDark = Color.Green
val ticketStatusOpenLight = Color.Green
val ticketStatusInProgressDark = Color.Yellow
val ticketStatusInProgressLight = Color.Yellow
val ticketStatusResolvedDark = Color(0xFF01B9CB)
val ticketStatusResolvedLight = Color(0xFF01B9CB)
val ticketStatusClosedDark = Color.Red
val ticketStatusClosedLight = Color.Red
val ticketUserMessageDark = ticketButtonBackgroundDark
val ticketUserMessageLight = ticketUserMessageDark
val ticketAdminMessageDark = ticketItemBackgroundDark
val ticketAdminMessageLight = Color(0xFFE5E5FF)



// Info Screen Colors
val infoBackgroundDark = ticketBackgroundDark
val infoBackgroundLight = ticketBackgroundLight
val infoTextDark = Color(0xFFFFFFFF)
val infoTextLight = Color(0xFF1A1B2E)
val infoSecondaryTextDark = Color(0xFFB3B3B3)
val infoSecondaryTextLight = Color(0xFF666666)
val infoBoxBackgroundDark = Color(0xFF211C40)
val infoBoxBackgroundLight = Color(0xFFF0F0FF)
val infoUpGradientDark = Color(0xFF139874)
val infoUpGradientLight = Color(0xFF4A90E2)
val infoButtonBorderGradientStartDark = Color(0xFF00FFAA)
val infoButtonBorderGradientEndDark = Color(0xFF007755)
val infoButtonBorderGradientStartLight = Color(0xFF4A90E2)
val infoButtonBorderGradientEndLight = Color(0xFF0B64CB)
val infoLogBackgroundDark = darkBackground  // Uses the dark theme background for logs
/**
 * infoLogBackgroundLight reuses lightBackground, 0xFFFFFFFF, whereas infoBackgroundLight resolves
 * to 0xFFF8F9FF; on the dark side, darkBackground is 0xFF2E2951 against infoBackgroundDark's
 * 0xFF1A1B2E.
 */
val infoLogBackgroundLight = lightBackground


// Auth Screen Colors
val authBackgroundDark = infoBackgroundDark
val authBackgroundLight = infoBackgroundLight
val authTextDark = Color(0xFFFFFFFF)
val authTextLight = Color(0xFF1A1B2E)
val authSecondaryTextDark = Color(0xFFB3B3B3)
val authSecondaryTextLight = Color(0xFF666666)
/**
 * Chained from ticketUserMessageLight, this resolves to green_light. authButtonBackgroundDark,
 * authIconTintDark, both success icons, both OTP box borders and authTabSelectedDark all follow
 * it, so each shows 0xFF2ACEA5.
 */
val authInputBorderFocusedDark = ticketUserMessageLight
val authInputBorderFocusedLight = authInputBorderFocusedDark // Using dark theme focused color
/**
 * Resolves to green_dark, 0xFF135C4A, through ticketInputBorderUnfocusedDark;
 * authTabUnselectedDark reuses it below.
 */
val authInputBorderUnfocusedDark = ticketInputBorderUnfocusedDark
val authInputBorderUnfocusedLight = Color(0xFFCCCCFF)
val authButtonBackgroundDark = authInputBorderFocusedLight
val authButtonBackgroundLight = Color(0xFF2A90E2)
/**
 * Both auth button text colors resolve to white via ticketButtonTextLight and
 * ticketButtonTextDark.
 */
val authButtonTextDark = ticketButtonTextLight
val authButtonTextLight = authButtonTextDark
val authIconTintDark = authButtonBackgroundDark
val authIconTintLight = Color(0xFF2A90E2)
val authErrorTextDark = Color.Red
val authErrorTextLight = Color.Red
val authSuccessIconDark = authIconTintDark
val authSuccessIconLight = authSuccessIconDark  // Using dark theme success icon color
val authPasswordStrengthLowDark = Color.Red
val authPasswordStrengthLowLight = Color.Red
val authPasswordStrengthMediumDark = Color.Yellow
val authPasswordStrengthMediumLight = Color.Yellow
val authPasswordStrengthHighDark = Color.Green
val authPasswordStrengthHighLight = Color.Green
/**
 * Resolves to 0xFF3F3F76 through the ticket admin message, item and card chain back to
 * blue_dark_2.
 */
val authOtpBoxBackgroundDark = ticketAdminMessageDark
val authOtpBoxBackgroundLight = Color(0xFFF0F0FF)
val authOtpBoxBorderDark = authSuccessIconLight
val authOtpBoxBorderLight = authOtpBoxBorderDark // Using dark theme border color
val authTabSelectedDark = authOtpBoxBorderLight
val authTabSelectedLight = Color(0xFF2A90E2)
val authTabUnselectedDark = authInputBorderUnfocusedDark
val authTabUnselectedLight = Color(0xFFCCCCFF)
val authLinkTextDark = Color(0xFF01AEF5)
val authLinkTextLight = Color(0xFF0B64CB)



// Ads Screen Colors
val adsBackgroundDark = Color(0xFF1A1B2E)
/**
 * The ads colors are plain literals with no aliases, so they do not follow changes to the settings
 * or profile values even where the numbers match; for example, adsBackgroundDark and
 * settingsBackgroundDark are both 0xFF1A1B2E.
 */
val adsBackgroundLight = Color(0xFFF8F9FF)
val adsTextDark = Color(0xFFFFFFFF)
val adsTextLight = Color(0xFF1A1B2E)
val adsSecondaryTextDark = Color(0xFFB3B3B3)
val adsSecondaryTextLight = Color(0xFF666666)
val adsCardBackgroundDark = Color(0xFF242244)
val adsCardBackgroundLight = Color(0xFFFFFFFF)
val adsButtonColorDark = Color(0xFF0887A8)
val adsButtonColorLight = Color(0xFF4A90E2)
