/*
 * Holds one subscription plan's name, traffic, duration and prices; discountPrice may be null.
 */
package com.ixtelix.app.data.models

data class SubscriptionPlan(
    val id: Int,
    val name: String,
    val traffic: String,
    val duration: String,
    val price: Int,
    val discountPrice: Int?,
    val dollarPrice: Int
)
