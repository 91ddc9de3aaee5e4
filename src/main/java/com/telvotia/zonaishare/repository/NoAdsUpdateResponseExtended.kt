/*
 * Carries an ad-free update result; alreadyPurchased is null unless it is set.
 */
package com.telvotia.zonaishare.repository

data class NoAdsUpdateResponseExtended(
    val success: Boolean,
    val message: String,
    val alreadyPurchased: Boolean? = null
)
