package com.telvotia.zonaishare.api

// Solicitud de actualización de no_ads
data class NoAdsUpdateRequest(
    val userId: String,
    val purchaseToken: String,
    val noAds: Boolean = true
)
