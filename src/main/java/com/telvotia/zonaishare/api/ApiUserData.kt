/*
 * Pairs a user's preferred language with their purchased product IDs; both fields have empty
 * defaults.
 */
package com.telvotia.zonaishare.api

data class ApiUserData(
    val preferred_language: String? = null,
    val purchasedProducts: List<String> = emptyList()
)
