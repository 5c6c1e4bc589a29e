/*
 * Requests a payment for a plan, sending the current access token as a Bearer header.
 */
package com.ixtelix.app.data.repository

import com.ixtelix.app.data.models.CreatePaymentResponse
import retrofit2.Response

suspend fun UserRepository.createPaymentResponse(planId: Int): Response<CreatePaymentResponse> =
    apiService.createPayment("Bearer ${getAccessTokenOrThrow()}", mapOf("planId" to planId))
