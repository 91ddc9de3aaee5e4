/*
 * Mirrors the API status reply for the repository layer, but hasFirstPublications is non-null and
 * there is no language field.
 */
package com.telvotia.zonaishare.repository

data class ExtendedUserStatusResponse(
    val success: Boolean,
    val userId: String,
    val remainingPublications: Int,
    val noAdsPurchased: Boolean,
    val totalPublicationsPurchased: Int,
    val maxPublicationsLimit: Int? = 1000,
    val atPublicationsLimit: Boolean? = false,
    val hasFirstPublications: Boolean = false,
    val userData: UserData? = null
)
