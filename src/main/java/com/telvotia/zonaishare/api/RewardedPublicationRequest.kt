package com.telvotia.zonaishare.api

/**
 * Solicitud de publicación recompensada
 */
data class RewardedPublicationRequest(
    val userId: String,
    val rewardToken: String
)
