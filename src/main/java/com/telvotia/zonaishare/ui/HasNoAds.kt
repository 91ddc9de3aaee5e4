package com.telvotia.zonaishare.ui

// Fuerza la verificación de la compra sin anuncios del usuario
fun hasNoAds(activity: MainActivity, userId: Int) {
    // Only triggers the check; this callback leaves the UI unchanged.
    activity.purchaseService.forceNoAdsCheck(userId) { hasNoAds ->
    }
}
