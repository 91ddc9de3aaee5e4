package com.telvotia.zonaishare.api

/**
 * Datos para actualizar publicaciones disponibles tras una compra
 */
data class UpdatePublicationsRequest(
    val userId: String,
    val publicationsToAdd: Int,
    val purchaseToken: String,
    val productId: String
)
