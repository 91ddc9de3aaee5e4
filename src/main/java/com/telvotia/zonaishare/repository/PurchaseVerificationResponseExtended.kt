/*
 * Carries a purchase verification result: a required success flag and message, plus optional user,
 * publication-count and purchase-status fields.
 */
package com.telvotia.zonaishare.repository

/**
 * Only the two limit fields default to non-null values (1000 and false).
 */
data class PurchaseVerificationResponseExtended(
    val success: Boolean,
    val message: String,
    val userId: String? = null,
    val remainingPublications: Int? = null,
    val noAdsPurchased: Boolean? = null,
    val alreadyPurchased: Boolean? = null,
    val alreadyProcessed: Boolean? = null,

    // CAMPOS OPCIONALES
    val maxPublicationsLimit: Int? = 1000,
    val atPublicationsLimit: Boolean? = false,
    val totalPublicationsPurchased: Int? = null
)
