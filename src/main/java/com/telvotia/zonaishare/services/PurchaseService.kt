/*
 * Reads the server's user status through PurchaseRepository and turns it into local preference
 * updates or callback values about purchases. Every public method first rejects a non-positive
 * user id and answers synchronously on the caller's thread. Otherwise it launches a new coroutine
 * on the IO dispatcher, calls getUserStatus, and switches to the Main dispatcher before invoking
 * the callback. A failed Result and a thrown exception both map to the same fallback value. Only
 * verifyPurchases and forceNoAdsCheck write to PreferenceManager, and each call issues its own
 * getUserStatus request.
 */
package com.telvotia.zonaishare.services

import android.util.Log
import com.telvotia.zonaishare.repository.ExtendedUserStatusResponse
import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps no state besides the repository, and each method builds its own CoroutineScope, so
 * launched work is not tied to any lifecycle and callbacks can arrive after the caller is gone.
 */
class PurchaseService {
    private val repository = PurchaseRepository()
    private val TAG = "PurchaseService"

    /**
     * Copies remaining publications, total purchased, the limit and the no_ads flag into
     * PreferenceManager; the Boolean given to onComplete means the sync succeeded, not that no_ads
     * was bought.
     */
    fun verifyPurchases(userId: Int, onComplete: ((Boolean) -> Unit)? = null) {
        if (userId <= 0) {
            Log.e(TAG, "⚠️ No se puede verificar compras para un ID de usuario inválido: $userId")
            // Resets no_ads locally, so a stale true from earlier cannot survive an invalid id;
            // onComplete then runs at once on the caller's thread, not on Main.
            PreferenceManager.setNoAdsPurchased(false)
            onComplete?.invoke(false)
            return
        }

        Log.d(TAG, "🔍 Verificando compras para el usuario: $userId")

        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Obtener datos completos del servidor
                val result = repository.getUserStatus(userId.toString())

                if (result.isSuccess) {
                    val response = result.getOrThrow()

                    PreferenceManager.setCachedRemainingPublications(response.remainingPublications)
                    PreferenceManager.setTotalPublicationsPurchased(response.totalPublicationsPurchased)
                    // A null server limit is stored as 1000; for example, 3 purchased with a null
                    // limit logs 3/1000 below.
                    PreferenceManager.setPublicationsLimit(response.maxPublicationsLimit ?: 1000)

                    Log.d(TAG, "📊 Verificando límite numérico: ${response.totalPublicationsPurchased}/${response.maxPublicationsLimit ?: 1000}")

                    // Obtener el valor de no_ads desde el servidor
                    val noAdsPurchased = response.noAdsPurchased

                    Log.d(TAG, "📊 Estado no_ads según servidor SQL: $noAdsPurchased")

                    // Forzar la actualización local para que coincida con el servidor
                    PreferenceManager.setNoAdsPurchased(noAdsPurchased)

                    Log.d(TAG, "✅ Estado local no_ads actualizado a: $noAdsPurchased (desde SQL)")

                    // The callback runs only after every preference write above, so code inside
                    // onComplete reads the updated values.
                    withContext(Dispatchers.Main) {
                        onComplete?.invoke(true)
                    }
                } else {
                    Log.e(TAG, "❌ Error obteniendo estado del usuario: ${result.exceptionOrNull()?.message}")
                    withContext(Dispatchers.Main) {
                        onComplete?.invoke(false)
                    }
                }
            } catch (e: Exception) {
                // Preferences written before the exception keep their new values; nothing is
                // rolled back.
                Log.e(TAG, "❌ Excepción verificando compras: ${e.message}")
                withContext(Dispatchers.Main) {
                    onComplete?.invoke(false)
                }
            }
        }
    }

    /**
     * Refreshes only the no_ads flag and passes its value to the callback, so false can mean
     * either not purchased or a failed check. Unlike verifyPurchases, an invalid id leaves the
     * local flag untouched.
     */
    fun forceNoAdsCheck(userId: Int, callback: (Boolean) -> Unit) {
        if (userId <= 0) {
            callback(false)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = repository.getUserStatus(userId.toString())
                if (result.isSuccess) {
                    val response = result.getOrThrow()
                    val noAdsPurchased = response.noAdsPurchased
                    // Actualizar el estado local para que coincida con SQL
                    PreferenceManager.setNoAdsPurchased(noAdsPurchased)
                    Log.d(TAG, "✅ Estado no_ads actualizado a: $noAdsPurchased (desde SQL)")
                    withContext(Dispatchers.Main) {
                        callback(noAdsPurchased)
                    }
                } else {
                    // On failure the stored no_ads value is not changed, only reported as false.
                    withContext(Dispatchers.Main) {
                        callback(false)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    callback(false)
                }
            }
        }
    }

    /**
     * Returns the product ids in userData; a failure, a null userData and a null product list all
     * produce the same empty list.
     */
    fun getUserProducts(userId: Int, callback: (List<String>) -> Unit) {
        if (userId <= 0) {
            callback(emptyList())
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = repository.getUserStatus(userId.toString())
                if (result.isSuccess) {
                    val status = result.getOrThrow()
                    // For example, a response whose userData is null yields emptyList() here, even
                    // though the request succeeded.
                    val products = status.userData?.purchasedProducts ?: emptyList()
                    withContext(Dispatchers.Main) {
                        callback(products)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(emptyList())
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error obteniendo productos comprados: ${e.message}")
                withContext(Dispatchers.Main) {
                    callback(emptyList())
                }
            }
        }
    }

    /**
     * Forwards hasFirstPublications without storing it, so each check costs a new server request.
     */
    fun hasFirstPublicationsPackage(userId: Int, callback: (Boolean) -> Unit) {
        if (userId <= 0) {
            callback(false)
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = repository.getUserStatus(userId.toString())
                if (result.isSuccess) {
                    val status = result.getOrThrow()
                    withContext(Dispatchers.Main) {
                        callback(status.hasFirstPublications)
                    }
                } else {
                    withContext(Dispatchers.Main) {
                        callback(false)
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error verificando paquete inicial: ${e.message}")
                withContext(Dispatchers.Main) {
                    callback(false)
                }
            }
        }
    }

    /**
     * The only method that hands the failure reason to the caller, as UserStatusResult.Error; an
     * invalid id yields Error synchronously on the caller's thread.
     */
    fun getFullUserStatus(userId: Int, callback: (UserStatusResult) -> Unit) {
        if (userId <= 0) {
            callback(
                UserStatusResult.Error(
                    "ID de usuario inválido"
                )
            )
            return
        }

        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = repository.getUserStatus(userId.toString())
                if (result.isSuccess) {
                    val status = result.getOrThrow()
                    withContext(Dispatchers.Main) {
                        callback(
                            UserStatusResult.Success(
                                status
                            )
                        )
                    }
                } else {
                    val exception = result.exceptionOrNull()
                    // Falls back to the generic text when the failed Result carries no exception
                    // or the exception has no message.
                    val errorMessage = exception?.message ?: "Error desconocido"
                    withContext(Dispatchers.Main) {
                        callback(
                            UserStatusResult.Error(
                                errorMessage
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error obteniendo estado completo: ${e.message}")
                withContext(Dispatchers.Main) {
                    callback(
                        UserStatusResult.Error(
                            e.message ?: "Error desconocido"
                        )
                    )
                }
            }
        }
    }

    /**
     * Sealed, so a when over the result is exhaustive with just Success and Error.
     */
    sealed class UserStatusResult {
        data class Success(val status: ExtendedUserStatusResponse) : UserStatusResult()
        data class Error(val message: String) : UserStatusResult()
    }
}
