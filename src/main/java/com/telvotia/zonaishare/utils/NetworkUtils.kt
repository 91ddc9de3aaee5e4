/*
 * Reports whether the device's active network is connected, as seen by ConnectivityManager.
 */
package com.telvotia.zonaishare.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkUtils {

    /**
     * True when the active network is connected.
     */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context): Boolean {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the value is null, and comparing it with true gives false.
        return connectivityManager.activeNetworkInfo?.isConnected == true
    }
}
