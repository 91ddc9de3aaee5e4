package com.telvotia.zonaishare.api

/**
 * Respuesta del servidor tras actualizar publicaciones
 */
data class UpdatePublicationsResponse(
    val success: Boolean,
    val message: String,
    val remainingPublications: Int? = null,
    val totalPublicationsPurchased: Int? = null,
    val maxPublicationsLimit: Int? = 1000,
    val atPublicationsLimit: Boolean? = false
)
