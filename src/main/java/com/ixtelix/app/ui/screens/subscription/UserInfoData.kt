/*
 * Pairs an email and a phone number, and either one may be null.
 */
package com.ixtelix.app.ui.screens.subscription

data class UserInfoData(
    val email: String?,
    val phoneNumber: String?
)
