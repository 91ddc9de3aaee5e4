package com.telvotia.zonaishare.utils

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.LocaleList
import android.util.Log
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * Device and server languages are applied only if they appear in SUPPORTED_LANGUAGES, and "en" is
 * the fallback everywhere.
 */
object LanguageManager {
    private const val TAG = "LanguageManager"
    private val BASE_URL = System.getProperty("zonaishare.languageBaseUrl", "https://share-app.example")
    
    private val SUPPORTED_LANGUAGES = arrayOf("en", "es", "ja", "fr", "de", "it", "ko", "zh")
    
    fun setAppLanguage(context: Context) {
        try {
            // Primero verificar si es modo automático o no hay idioma guardado
            if (PreferenceManager.getLanguage() == "auto" || PreferenceManager.getLanguage().isEmpty()) {
                // Detectar idioma del dispositivo en el primer inicio o cuando está en modo automático
                val deviceLanguage = getDeviceLanguage(context)
                Log.d(TAG, "Idioma detectado del dispositivo: $deviceLanguage")
                
                // Si el idioma del dispositivo no es soportado, usar inglés como predeterminado
                val selectedLanguage = if (deviceLanguage in SUPPORTED_LANGUAGES) deviceLanguage else "en"
                
                // Si el idioma cambió, actualizar la preferencia
                if (PreferenceManager.getLanguage() != selectedLanguage) {
                    PreferenceManager.setLanguage(selectedLanguage)
                    Log.d(TAG, "Idioma establecido a: $selectedLanguage (desde dispositivo)")
                }
            }
            
            // Aplicar el idioma guardado o el idioma del dispositivo si está en modo auto
            val currentLanguage = PreferenceManager.getLanguage()
            if (currentLanguage == "auto") {
                // Si está en modo auto, usar el idioma del dispositivo
                val deviceLanguage = getDeviceLanguage(context)
                val languageToUse = if (deviceLanguage in SUPPORTED_LANGUAGES) deviceLanguage else "en"
                Log.d(TAG, "Usando idioma del dispositivo: $languageToUse (modo auto)")
                updateConfiguration(context, languageToUse)
            } else {
                // Usar el idioma guardado
                Log.d(TAG, "Usando idioma guardado: $currentLanguage")
                updateConfiguration(context, currentLanguage)
            }
            
        } catch (e: Exception) {
            Log.e(TAG, "Error setting app language: ${e.message}")
            // Any failure above falls back to the JVM default locale's language, limited to the
            // supported codes with "en" otherwise.
            updateConfiguration(context, getSystemLanguage())
        }
    }
    
    fun setAppLanguageFromUser(context: Context) {
        // Obtener userId de forma segura
        var userId = 0
        try {
            userId = PreferenceManager.getUserId()
        } catch (e: Exception) {
            Log.e(TAG, "Error getting user ID: ${e.message}")
        }
        
        // Si no hay usuario logueado o error al obtener el ID, usar configuración local
        if (userId <= 0) {
            setAppLanguage(context)
            return
        }
        
        // Obtener idioma del usuario desde el servidor
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val url = "$BASE_URL/wp-json/share-app/v1/user/$userId/status"
                val client = OkHttpClient()
                val request = Request.Builder().url(url).build()
                
                client.newCall(request).execute().use { response ->
                    if (response.isSuccessful) {
                        // A missing body parses as an empty object, so "success" reads as false
                        // and the local fallback runs.
                        val jsonResponse = JSONObject(response.body?.string() ?: "{}")
                        if (jsonResponse.optBoolean("success", false)) {
                            val userData = jsonResponse.optJSONObject("userData")
                            val userLanguage = userData?.optString("preferred_language")
                            
                            // Only one of the eight supported codes is accepted; a missing, empty
                            // or unknown value falls through to the local setting.
                            if (!userLanguage.isNullOrEmpty() && userLanguage in SUPPORTED_LANGUAGES) {
                                withContext(Dispatchers.Main) {
                                    PreferenceManager.setLanguage(userLanguage)
                                    updateConfiguration(context, userLanguage)
                                    Log.d(TAG, "Idioma establecido a: $userLanguage (desde servidor)")
                                }
                                // Returning here skips the shared fallback below, so the local
                                // setting never overrides a language that came from the server.
                                return@launch
                            }
                        }
                    }
                    
                    // Si no se pudo obtener el idioma del servidor, usar configuración local
                    withContext(Dispatchers.Main) {
                        setAppLanguage(context)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error fetching user language: ${e.message}")
                withContext(Dispatchers.Main) {
                    setAppLanguage(context)
                }
            }
        }
    }
    
    /**
     * The code is not checked against SUPPORTED_LANGUAGES, so any value is stored and applied.
     */
    fun changeLanguage(context: Context, languageCode: String) {
        try {
            // Guardar el nuevo idioma manualmente seleccionado
            PreferenceManager.setLanguage(languageCode)
            updateConfiguration(context, languageCode)
            
            Log.d(TAG, "Idioma cambiado manualmente a: $languageCode")
        } catch (e: Exception) {
            Log.e(TAG, "Error changing language: ${e.message}")
        }
    }
    
    private fun getSystemLanguage(): String {
        return try {
            val systemLanguage = Locale.getDefault().language
            if (systemLanguage in SUPPORTED_LANGUAGES) systemLanguage else "en"
        } catch (e: Exception) {
            Log.e(TAG, "Error getting system language: ${e.message}")
            "en"
        }
    }

    /**
     * Returns the first supported language in the device's preference order. If none is supported,
     * it returns the primary locale's language even though it is unsupported; callers then map it
     * to "en".
     */
    private fun getDeviceLanguage(context: Context): String {
        return try {
            // Obtener todos los idiomas configurados en el dispositivo
            val locales = context.resources.configuration.locales
            
            // Buscar el primer idioma compatible en la lista
            var deviceLanguage = ""
            for (i in 0 until locales.size()) {
                val locale = locales[i]
                val language = locale.language
                
                if (language in SUPPORTED_LANGUAGES) {
                    deviceLanguage = language
                    break
                }
            }
            
            // Si no se encontró ninguno compatible, usar el principal
            if (deviceLanguage.isEmpty() && locales.size() > 0) {
                deviceLanguage = locales.get(0).language
            }
            
            if (deviceLanguage.isEmpty()) Locale.getDefault().language else deviceLanguage
        } catch (e: Exception) {
            Log.e(TAG, "Error getting device language: ${e.message}")
            "en"
        }
    }

    /**
     * Besides the given resources, this sets the process-wide Locale and LocaleList defaults, so
     * later Locale.getDefault() calls see this language. Errors are logged and not rethrown.
     */
    private fun updateConfiguration(context: Context, languageCode: String) {
        try {
            val locale = Locale(languageCode)
            Locale.setDefault(locale)

            val resources = context.resources
            val configuration = Configuration(resources.configuration)
            configuration.setLocale(locale)
            
            // Configurar LocaleList en una copia de la configuración
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            val localizedConfiguration = Configuration(configuration)
            localizedConfiguration.setLocales(localeList)
            
            // Actualizar la configuración directamente
            resources.updateConfiguration(localizedConfiguration, resources.displayMetrics)
            
            // Crear un nuevo contexto con la configuración actualizada
            context.createConfigurationContext(configuration)
            
            Log.d(TAG, "Configuración de idioma actualizada a: $languageCode")
        } catch (e: Exception) {
            Log.e(TAG, "Error updating configuration: ${e.message}")
        }
    }
    
    fun getCurrentLanguage(): String {
        return try {
            PreferenceManager.getLanguage()
        } catch (e: Exception) {
            Log.e(TAG, "Error getting current language: ${e.message}")
            "en" // Retornar inglés por defecto ante cualquier error
        }
    }
    
    /**
     * This is the internal array itself, so writing into the result changes the supported set for
     * every caller.
     */
    fun getSupportedLanguages(): Array<String> {
        return SUPPORTED_LANGUAGES
    }
    
    /**
     * Each name is written in its own language, so the list reads correctly whatever locale is
     * active.
     */
    fun getSupportedLanguageNames(resources: Resources): Map<String, String> {
        return try {
            mapOf(
                "en" to "English",
                "es" to "Español",
                "ja" to "日本語",
                "fr" to "Français",
                "de" to "Deutsch",
                "it" to "Italiano",
                "ko" to "한국어",
                "zh" to "中文"
            )
        } catch (e: Exception) {
            Log.e(TAG, "Error getting language names: ${e.message}")
            mapOf("en" to "English")
        }
    }
    
    /**
     * The result is a new context to wrap or attach; on any error the original context is returned
     * unchanged. Like updateConfiguration, it also changes the process-wide locale defaults.
     */
    fun createContextWithLanguage(context: Context, languageCode: String): Context {
        return try {
            val locale = Locale(languageCode)
            Locale.setDefault(locale)
            
            val config = Configuration(context.resources.configuration)
            config.setLocale(locale)
            
            // Configurar LocaleList
            val localeList = LocaleList(locale)
            LocaleList.setDefault(localeList)
            config.setLocales(localeList)
            
            context.createConfigurationContext(config)
        } catch (e: Exception) {
            Log.e(TAG, "Error creating context with language: ${e.message}")
            context
        }
    }
    
    // Verificar si el idioma actual del contexto coincide con el guardado
    fun hasLanguageChanged(context: Context): Boolean {
        val currentLang = getCurrentLanguage()
        // Only the language part of the first locale is compared, so "en" matches an "en-GB"
        // configuration.
        val contextLang = context.resources.configuration.locales[0].language
        return currentLang != contextLang
    }
    
    // Asegurar que la aplicación use el idioma correcto
    fun ensureLanguageConsistency(context: Context) {
        if (hasLanguageChanged(context)) {
            // This reapplies the stored code only when it differs, which avoids resetting the
            // configuration on every call.
            updateConfiguration(context, getCurrentLanguage())
        }
    }
}
