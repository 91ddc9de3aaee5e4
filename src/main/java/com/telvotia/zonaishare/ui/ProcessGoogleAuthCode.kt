package com.telvotia.zonaishare.ui

import android.view.View
import android.widget.Toast

import com.telvotia.zonaishare.utils.PreferenceManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

/** The site's address; a run points it elsewhere with -Dzonaishare.siteUrl. */
val SITE_URL: String = System.getProperty("zonaishare.siteUrl", "https://app.example")

/**
 * Función para procesar el código de autorización recibido de Google
 */
suspend fun processGoogleAuthCode(activity: MainActivity, authCode: String) {
    try {
        // Preparar los datos para enviar al endpoint oauth-callback
        val data = mapOf(
            "code" to authCode,
            "oauth_type" to "google",
            "app_auth" to "true",
            "device_id" to activity.getAndroidId()
        )
        
        // Realizar la petición al endpoint
        val client = OkHttpClient()
        val json = JSONObject(data)
        val requestBody = json.toString().toRequestBody("application/json".toMediaType())
        
        val request = Request.Builder()
            .url("$SITE_URL/oauth-callback")
            .post(requestBody)
            .build()
        
        // execute() blocks the calling thread until the reply arrives, so this must run off the
        // main thread.
        val response = client.newCall(request).execute()
        val responseBody = response.body?.string()
        
        // Views may only be touched on the main thread. Every reply, good or bad, hides the
        // progress bar here.
        withContext(Dispatchers.Main) {
            // Ocultar el ProgressBar cuando llegue la respuesta
            activity.binding.progressBar.visibility = View.GONE
            
            // A non-2xx status or a missing body counts as a communication error and returns to
            // login.
            if (response.isSuccessful && responseBody != null) {
                try {
                    // A body that is not JSON throws here and is caught just below, which also
                    // returns to login.
                    val jsonResponse = JSONObject(responseBody)
                    // A missing or non-boolean "success" reads as false, so such a reply takes the
                    // failure branch.
                    val success = jsonResponse.optBoolean("success", false)
                    
                    if (success) {
                        // Inicio de sesión exitoso - Redirigir al feed
                        val feedUrl = "$SITE_URL/feed"
                        activity.binding.webView.loadUrl(activity.addAppViewParam(feedUrl))
                        
                        // Configurar userId y verificar compras
                        val userId = jsonResponse.optInt("user_id", 0)
                        // "user_id" defaults to 0. A success reply without a positive id still
                        // opens the feed, but stores no user and skips purchase verification.
                        if (userId > 0) {
                            // Guardar en PreferenceManager
                            PreferenceManager.setUserId(userId)
                            
                            // Verificar compras después del login
                            activity.purchaseService.verifyPurchases(userId) { hasPurchases ->
                                // No hacer nada
                            }
                        }
                        Toast.makeText(activity, "Sesión iniciada correctamente", Toast.LENGTH_SHORT).show()
                    } else {
                        // Error en la autenticación - mostrar un mensaje y redirigir al login
                        val message = jsonResponse.optString("message", "Error en la autenticación")
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
                        
                        // Redirigir al login
                        val loginUrl = "$SITE_URL/login"
                        activity.binding.webView.loadUrl(activity.addAppViewParam(loginUrl))
                    }
                } catch (e: Exception) {
                    Toast.makeText(activity, "Error procesando la respuesta", Toast.LENGTH_LONG).show()
                    
                    // Redirigir al login
                    val loginUrl = "$SITE_URL/login"
                    activity.binding.webView.loadUrl(activity.addAppViewParam(loginUrl))
                }
            } else {
                Toast.makeText(activity, "Error de comunicación con el servidor", Toast.LENGTH_LONG).show()
                
                // Redirigir al login
                val loginUrl = "$SITE_URL/login"
                activity.binding.webView.loadUrl(activity.addAppViewParam(loginUrl))
            }
        }
    } catch (e: Exception) {
        // Covers network and read failures from execute() or string(). The toast shows the
        // exception's own message, which can be null.
        withContext(Dispatchers.Main) {
            // Ocultar ProgressBar en caso de excepción
            activity.binding.progressBar.visibility = View.GONE
            Toast.makeText(activity, "Error: ${e.message}", Toast.LENGTH_LONG).show()
            
            // Redirigir al login en caso de excepción
            val loginUrl = "$SITE_URL/login"
            activity.binding.webView.loadUrl(activity.addAppViewParam(loginUrl))
        }
    }
}
