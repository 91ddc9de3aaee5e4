/*
 * Sets up the app's process-wide services once per process start, in a fixed order: Firebase and
 * its analytics handle, stored preferences and language, a WebView warm-up, the AdMob SDK, and
 * finally an app_start analytics event. The event reads the language, so it has to come after the
 * language has been set. The instance is kept in a companion field so other code can reach it
 * through getInstance, which only works once onCreate has run. verifyUserPurchases is separate and
 * runs later on an IO coroutine, pushing a no-ads purchase recorded locally to the server when the
 * server reports none.
 */
package com.telvotia.zonaishare

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.utils.LanguageManager
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ZonaiShareApplication : Application() {

    // Instancia de Firebase Analytics
    lateinit var firebaseAnalytics: FirebaseAnalytics
        /**
         * Only onCreate assigns this, so reading it before onCreate throws
         * UninitializedPropertyAccessException.
         */
        private set

    override fun onCreate() {
        super.onCreate()
        // This is assigned before anything else, so getInstance already works for code called
        // later in onCreate.
        appInstance = this

        // Inicializar Firebase
        FirebaseApp.initializeApp(this)
        // This comes after initializeApp so the analytics handle belongs to an initialized default
        // app; logAppStart depends on it being set.
        firebaseAnalytics = Firebase.analytics
        Log.d("ZonaiShare", "Firebase inicializado correctamente")

        // Inicializar preferencias
        PreferenceManager.init(this)
        // This runs on every start, after init, so any stored language choice is replaced by
        // "auto" before setAppLanguage reads it.
        PreferenceManager.setLanguage("auto") // Forzar idioma automático

        // Configurar el idioma según las preferencias del sistema
        LanguageManager.setAppLanguage(this)

        // Optimizar WebView globalmente
        enableWebViewOptimizations()

        Log.d("ZonaiShare", "Aplicación iniciada con idioma: ${LanguageManager.getCurrentLanguage()}")

        initializeAdMob()

        // Registrar evento de inicio de la aplicación
        logAppStart()
    }

    /**
     * The try/catch keeps an analytics failure from escaping onCreate; the error is only logged.
     */
    private fun logAppStart() {
        try {
            val bundle = Bundle().apply {
                putString("app_version", "1.0.2")
                putString("language", LanguageManager.getCurrentLanguage())
            }
            firebaseAnalytics.logEvent("app_start", bundle)
            Log.d("ZonaiShare", "Evento app_start enviado a Firebase Analytics")
        } catch (e: Exception) {
            Log.e("ZonaiShare", "Error enviando evento a Firebase Analytics: ${e.message}")
        }
    }

    private fun initializeAdMob() {
        // Configurar AdMob con dispositivos de prueba
        val testDeviceIds = listOf("TEST_DEVICE_ID_HERE") // Agregar device ID para testing

        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .build()

        // The configuration is applied before initialize, so the test device list is already in
        // place when the SDK starts.
        MobileAds.setRequestConfiguration(configuration)

        // Inicializar AdMob
        MobileAds.initialize(this) { initializationStatus ->
            val statusMap = initializationStatus.adapterStatusMap
            // The callback runs when the SDK finishes and logs one line per adapter; the map
            // lookup returns a nullable status, so ?. prints null instead of throwing.
            for (adapterClass in statusMap.keys) {
                val status = statusMap[adapterClass]
                Log.d("AdMob", "Adapter name: $adapterClass, Description: ${status?.description}, Latency: ${status?.latency}")
            }
        }
    }

    /**
     * Any exception from the WebView setup is logged, and startup carries on without the warm-up.
     */
    private fun enableWebViewOptimizations() {
        try {
            // Habilitar la depuración de WebView solo en builds depurables
            if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                WebView.setWebContentsDebuggingEnabled(true)
            }

            // Optimizaciones para WebView
            WebView.enableSlowWholeDocumentDraw()

            // Pre-calentar WebView
            val preWebView = WebView(this)
            preWebView.settings.javaScriptEnabled = true
            preWebView.loadUrl("about:blank")

            // Registrar la versión de WebView en uso
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val pkg = WebView.getCurrentWebViewPackage()
                Log.d("ZonaiShare", "Using WebView version: ${pkg?.versionName}")
            }
        } catch (e: Exception) {
            Log.e("ZonaiShare", "Error optimizing WebView: ${e.message}")
        }
    }

    // Función para verificar y restaurar las compras de un usuario
    fun verifyUserPurchases(userId: Int) {
        // Zero and negative IDs, for example 0 or -1, are logged and rejected before any coroutine
        // starts.
        if (userId <= 0) {
            Log.e("ZonaiShare", "No se puede verificar compras para un ID de usuario inválido: $userId")
            return
        }

        Log.d("ZonaiShare", "Verificando compras anteriores para el usuario: $userId")
        // Each call creates a new scope that no lifecycle owns; the method returns at once while
        // the work continues on the IO dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val hasNoAdsLocal = PreferenceManager.isNoAdsPurchased()

                // Only a local true leads to a server call; when the local flag is false nothing
                // happens, and a server-side purchase is never copied down.
                if (hasNoAdsLocal) {
                    Log.d("ZonaiShare", "El usuario tiene no-ads comprado localmente, sincronizando con servidor")
                    val purchaseRepository = PurchaseRepository()
                    val result = purchaseRepository.getUserStatus(userId.toString())

                    // A failed status result is dropped silently; only thrown exceptions reach the
                    // catch below.
                    if (result.isSuccess) {
                        val response = result.getOrThrow()
                        // The server is updated only when local is true and the server says false;
                        // if the server already says true, no request is sent.
                        if (!response.noAdsPurchased && hasNoAdsLocal) {
                            Log.d("ZonaiShare", "Sincronizando estado de no-ads con el servidor")
                            // The token is "sync_token_" plus the current epoch milliseconds, not
                            // a token from a store purchase.
                            val token = "sync_token_${System.currentTimeMillis()}"

                            // The update's result is not inspected.
                            purchaseRepository.updateNoAdsStatus(userId.toString(), token)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("ZonaiShare", "Error verificando compras del usuario: ${e.message}")
            }
        }
    }

    companion object {
        private lateinit var appInstance: ZonaiShareApplication

        /**
         * This throws UninitializedPropertyAccessException if called before onCreate has assigned
         * appInstance.
         */
        fun getInstance(): ZonaiShareApplication {
            return appInstance
        }
    }
}
