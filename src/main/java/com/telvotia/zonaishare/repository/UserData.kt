/*
 * Holds a user's optional preferred language and a purchased-products list that defaults to empty.
 */
package com.telvotia.zonaishare.repository

data class UserData(
    val preferred_language: String? = null,
    val purchasedProducts: List<String> = emptyList()
)
