/*
 * Holds one payment URL, nullable, so callers must handle its absence.
 */
package com.ixtelix.app.data.models

data class CreatePaymentResponse(
    val paymentUrl: String?
)
