package com.telvotia.zonaishare.api

/**
 * Respuesta del servidor con información actualizada del usuario
 */
data class PurchaseVerificationResponse(
    val success: Boolean,
    val message: String,
    val userId: String? = null,
    val remainingPublications: Int? = null,
    val totalPublicationsPurchased: Int? = null,
    val noAdsPurchased: Boolean? = null,
    val alreadyPurchased: Boolean? = null,
    val alreadyProcessed: Boolean? = null,
    val maxPublicationsLimit: Int? = 1000,
    val atPublicationsLimit: Boolean? = false
)
