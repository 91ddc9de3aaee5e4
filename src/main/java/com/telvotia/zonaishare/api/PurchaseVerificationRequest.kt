package com.telvotia.zonaishare.api

// Solicitud de verificación de compra para la API
data class PurchaseVerificationRequest(
    val productId: String,
    val purchaseToken: String,
    val userId: String? = null,
    val userEmail: String? = null
)
