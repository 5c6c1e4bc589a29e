/*
 * Combines an OutlinedTextField with a country chooser. The field's leading icon shows the
 * selected country's flag and, optionally, its dial code, and tapping it sets showCountries, which
 * composes CountrySelectionList. A choice from the list replaces selected and closes the list, and
 * a LaunchedEffect keyed on selected passes each new selection, the first included, to
 * onCountrySelected. The number text is not held here: it comes in through mobileNumber and goes
 * out through onMobileNumberChange.
 */
package com.weldara.countrypicker

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.weldara.countrypicker.models.CountriesListDialogDisplayProperties
import com.weldara.countrypicker.models.CountryDetails
import com.weldara.countrypicker.models.SelectedCountryDisplayProperties

/**
 * A mobile number field whose leading part picks the country: its flag and dial code open the countries
 * list. It starts on [defaultCountryCode] (ISO 3166 alpha-2; "US" when the list lacks it) and reports the
 * selected country through [onCountrySelected], the starting one included.
 */
@Composable
fun CountryPickerOutlinedTextField(
    mobileNumber: String,
    onMobileNumberChange: (String) -> Unit,
    onCountrySelected: (country: CountryDetails) -> Unit,
    modifier: Modifier = Modifier,
    selectedCountryDisplayProperties: SelectedCountryDisplayProperties = SelectedCountryDisplayProperties(),
    countriesListDialogDisplayProperties: CountriesListDialogDisplayProperties = CountriesListDialogDisplayProperties(),
    defaultCountryCode: String? = null,
    textStyle: TextStyle = LocalTextStyle.current,
    placeholder: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    colors: TextFieldColors = OutlinedTextFieldDefaults.colors()
) {
    // countriesList() runs once while this composable stays in composition, and the same list
    // backs both the default lookup and the dialog.
    val countries = remember { countriesList() }
    // Keyed on defaultCountryCode, so passing a new code resets the choice and discards a country
    // the user picked. For example, "de" is uppercased to "DE" and matches that entry if present.
    // An unknown code falls back to "US", and if that is absent, to the first entry; first()
    // throws on an empty list.
    var selected by remember(defaultCountryCode) {
        mutableStateOf(
            countries.find { it.countryCode == defaultCountryCode?.uppercase() }
                ?: countries.find { it.countryCode == "US" } ?: countries.first()
        )
    }
    // Not keyed, so an open list stays open when defaultCountryCode changes.
    var showCountries by remember { mutableStateOf(false) }
    // Fires on entry and again whenever selected changes. Picking the country that is already
    // selected does not fire it again, because the list reuses the same instances.
    LaunchedEffect(selected) { onCountrySelected(selected) }

    // Only the leading Row (flag, code and arrow) opens the list; the text area takes typing
    // normally. The phone keyboard type does not filter input, so onMobileNumberChange receives
    // whatever text is entered.
    OutlinedTextField(
        value = mobileNumber,
        onValueChange = onMobileNumberChange,
        modifier = modifier,
        textStyle = textStyle,
        placeholder = placeholder,
        leadingIcon = {
            Row(
                modifier = Modifier.clickable { showCountries = true }.padding(start = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(painterResource(selected.countryFlag), contentDescription = null, modifier = Modifier.size(selectedCountryDisplayProperties.flagSize))
                // showCountryPhoneCode hides only the dial code; the flag and arrow always show.
                if (selectedCountryDisplayProperties.showCountryPhoneCode) {
                    Text(selected.countryPhoneNumberCode, style = textStyle, modifier = Modifier.padding(start = 6.dp))
                }
                Icon(Icons.Default.ArrowDropDown, contentDescription = stringResource(R.string.select_country_dropdown))
            }
        },
        supportingText = supportingText,
        isError = isError,
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone, imeAction = ImeAction.Done),
        singleLine = true,
        colors = colors
    )

    if (showCountries) {
        CountrySelectionList(
            countries = countries,
            displayProperties = countriesListDialogDisplayProperties,
            onDismissRequest = { showCountries = false },
            onSelected = {
                selected = it
                showCountries = false
            }
        )
    }
}
