/*
 * Holds a subscription's plan, its start and end dates as strings, and nullable traffic and active
 * values.
 */
package com.ixtelix.app.data.models

data class SubscriptionData(
    val plan: SubscriptionPlan?,
    val startDate: String,
    val endDate: String,
    val usedTraffic: Double?,
    val isActive: Boolean?
)
