/*
 * Holds the reply to a user status request: publication counts, the ad-free flag, limits and
 * language, with defaults for the optional fields.
 */
package com.telvotia.zonaishare.api

data class UserStatusResponse(
    val success: Boolean,
    val userId: String,
    val remainingPublications: Int,
    val noAdsPurchased: Boolean,
    val totalPublicationsPurchased: Int,
    val maxPublicationsLimit: Int? = 1000,
    val atPublicationsLimit: Boolean? = false,
    val hasFirstPublications: Boolean? = false,
    val preferred_language: String? = "en",
    val userData: ApiUserData? = null
)
