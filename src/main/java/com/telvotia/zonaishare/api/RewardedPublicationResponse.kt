package com.telvotia.zonaishare.api

/**
 * Respuesta del servidor a una solicitud de publicación recompensada
 */
data class RewardedPublicationResponse(
    val success: Boolean,
    val message: String,
    val publicationsAdded: Int? = 1,
    val remainingPublications: Int? = null
)
