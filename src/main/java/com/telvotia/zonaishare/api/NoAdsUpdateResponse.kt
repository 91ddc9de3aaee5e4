package com.telvotia.zonaishare.api

// Respuesta de actualización de no_ads
data class NoAdsUpdateResponse(
    val success: Boolean,
    val message: String,
    val alreadyPurchased: Boolean? = null
)
