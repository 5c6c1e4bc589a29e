package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.ixtelix.app.R
import com.ixtelix.app.ui.theme.authSecondaryTextDark
import com.ixtelix.app.ui.theme.authSecondaryTextLight
import com.weldara.countrypicker.models.CountryDetails

/**
 * The phone field's placeholder: a mobile number of the selected country as it is typed after the dial
 * code (libphonenumber's example), or the plain hint. [showCountryDialog] has no reader in the screen.
 */
@Composable
internal fun PhonePlaceholder(
    isDark: Boolean,
    selectedCountryDetails: State<CountryDetails?>,
    @Suppress("UNUSED_PARAMETER") showCountryDialog: State<Boolean>,
) {
    val example = selectedCountryDetails.value?.let {
        PhoneNumberUtil.getInstance().getExampleNumberForType(it.countryCode, PhoneNumberUtil.PhoneNumberType.MOBILE)
    }
    Text(
        text = example?.nationalNumber?.toString() ?: stringResource(R.string.enter_phone_hint),
        color = if (isDark) authSecondaryTextDark else authSecondaryTextLight
    )
}
