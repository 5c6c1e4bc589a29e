/*
 * Subscription plan from the API; prices are strings, discountPrice may be null, and dollarPrice
 * is an integer.
 */
package com.ixtelix.app.data.models

data class ApiSubscriptionPlan(
    val id: Int,
    val name: String,
    val durationDays: Int,
    val dataLimitGb: Double,
    val isUnlimited: Boolean,
    val price: String,
    val discountPrice: String?,
    val finalPrice: String,
    val dollarPrice: Int
)
