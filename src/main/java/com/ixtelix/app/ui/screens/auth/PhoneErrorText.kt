package com.ixtelix.app.ui.screens.auth

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.ixtelix.app.R

/** The phone field's supporting text: says so when the picker's rule refuses the number. */
@Composable
internal fun PhoneErrorText(phoneError: State<Boolean>) {
    if (phoneError.value) {
        Text(text = stringResource(R.string.invalid_phone_number), color = Color.Red)
    }
}
