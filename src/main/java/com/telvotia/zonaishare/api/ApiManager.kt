/*
 * Builds a single Retrofit client, with lenient Gson parsing, when the object is first accessed,
 * and exposes the generated service interface.
 */
package com.telvotia.zonaishare.api

import com.google.gson.GsonBuilder
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiManager {
    /**
     * The base URL comes from a JVM system property and falls back to a default; Retrofit rejects
     * a base URL without a trailing slash.
     */
    private val BASE_URL = System.getProperty("zonaishare.apiBaseUrl", "https://app-backend.example/") // URL completa con /

    private val gson = GsonBuilder()
        .setLenient()
        .create()

    private val retrofit = Retrofit.Builder()
        .baseUrl(BASE_URL)
        .addConverterFactory(GsonConverterFactory.create(gson))
        .build()

    val apiService: ZonaiShareApiService = retrofit.create(ZonaiShareApiService::class.java)
}
