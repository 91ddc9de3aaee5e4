/*
 * Wraps the Play Billing client for one-time in-app products that grant publication credits or ad
 * removal, and mirrors each completed purchase to the app's server. Construction opens the billing
 * connection. Once setup reports OK, the manager marks itself connected, notifies the listener and
 * consumes any owned purchases of the known products. Purchases delivered through
 * onPurchasesUpdated are acknowledged if needed, synced to the server on a background coroutine,
 * then consumed with retries, and the listener is told of success. launchPurchaseFlow checks the
 * user's server status first, then looks up product details and opens the billing screen, with
 * isServiceConnected gating every public entry point.
 */
package com.telvotia.zonaishare.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Two flags are shared across the billing callbacks: isInitializing keeps connection attempts from
 * overlapping, and isServiceConnected gates queries and launches. destroy ends the client
 * connection when the owner is done with it.
 */
class BillingManager(
    private val context: Context,
    private val listener: BillingListener
) : PurchasesUpdatedListener, BillingClientStateListener {

    private val TAG = "BillingManager"
    /**
     * Set true only when setup finishes with OK, and set false on a failed setup or a disconnect.
     * Every public method checks it before using the client.
     */
    private var isServiceConnected = false
    /**
     * True from the moment a connection is requested until setup finishes or the service
     * disconnects. A second startConnection inside that window returns without asking the client
     * again.
     */
    private var isInitializing = false
    /**
     * Server-side work for a purchase goes through this instance: verifying the token, crediting
     * publications, reading user status and setting the no-ads flag.
     */
    private val purchaseRepository = PurchaseRepository()

    // Definir los productos disponibles
    companion object {
        // Productos de tipo consumible (in-app purchases)
        const val FIRST_PUBLICATIONS_15 = "first_publications_15"
        const val ADDITIONAL_PUBLICATIONS_10 = "additional_publications_10"
        const val PUBLICATIONS_BUNDLE_50 = "publications_bundle_50"
        const val PUBLICATIONS_BUNDLE_100 = "publications_bundle_100"
        // REMOVE_ADS appears in the same consume lists as the publication packs below, so it is
        // consumed after syncing just like them, but it has no entry in PUBLICATIONS_MAP.
        const val REMOVE_ADS = "remove_ads"

        // Producto para publicaciones por anuncios
        const val REWARDED_AD_PUBLICATION = "rewarded_ad_publication"

        // Mapeo de productos a publicaciones
        val PUBLICATIONS_MAP = mapOf(
            FIRST_PUBLICATIONS_15 to 15,
            ADDITIONAL_PUBLICATIONS_10 to 10,
            PUBLICATIONS_BUNDLE_50 to 50,
            PUBLICATIONS_BUNDLE_100 to 100
        )
    }

    /**
     * Callbacks toward the UI. onPurchaseError carries a user-facing message and also reports
     * pending purchases and rejections from the server status check in launchPurchaseFlow.
     */
    interface BillingListener {
        fun onPurchaseSuccess(purchase: Purchase)
        fun onPurchaseError(error: String)
        fun onPurchaseCancelled()
        fun onBillingSetupFinished()
        fun onBillingServiceDisconnected()
    }

    // Inicializar BillingClient
    private var billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(
            PendingPurchasesParams.newBuilder()
                .enableOneTimeProducts()
                .build()
        )
        .enableAutoServiceReconnection()
        .build()

    /**
     * Connecting in init starts binding as soon as the manager is built. isServiceConnected stays
     * false until onBillingSetupFinished reports OK, so public calls made right after construction
     * are rejected.
     */
    init {
        startConnection()
    }

    private fun startConnection() {
        // Evitar múltiples conexiones simultáneas
        if (isInitializing) {
            Log.d(TAG, "Ya está inicializando conexión, ignorando llamada repetida")
            return
        }

        // The flag is set before the client is asked to connect, so a callback that clears it
        // cannot be overwritten afterwards.
        isInitializing = true
        Log.d(TAG, "Iniciando conexión con Billing Service")
        // The client reports back through this object's onBillingSetupFinished or
        // onBillingServiceDisconnected overrides.
        billingClient.startConnection(this)
    }

    /**
     * isInitializing is cleared in both outcomes so that a later startConnection can run again.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        isInitializing = false

        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            isServiceConnected = true
            Log.d(TAG, "Conexión con Billing Service establecida")
            // The listener hears about setup before the owned-purchase sweep starts, and that
            // sweep runs only on this OK path.
            listener.onBillingSetupFinished()

            // Consultar compras pendientes y consumirlas
            queryAndConsumePendingPurchases()
        } else {
            // A failed setup produces no listener call and schedules no retry from here. Only a
            // later disconnect callback schedules another attempt.
            isServiceConnected = false
            Log.e(TAG, "Error en Billing setup: ${billingResult.debugMessage}")
        }
    }

    /**
     * Both flags are reset so the delayed startConnection below passes the isInitializing guard.
     */
    override fun onBillingServiceDisconnected() {
        isServiceConnected = false
        isInitializing = false

        Log.d(TAG, "Billing Service desconectado, programando reconexión")
        listener.onBillingServiceDisconnected()

        // Intentar reconectar después de un delay
        CoroutineScope(Dispatchers.Main).launch {
            // The reconnect waits 5000 ms on the main dispatcher. Each disconnect launches its own
            // attempt in a fresh scope that is not tied to this object.
            delay(5000) // Esperar 5 segundos
            startConnection()
        }
    }

    /**
     * An OK code with a null list does nothing, and a cancel maps to onPurchaseCancelled. Every
     * other response code goes to onPurchaseError with the client's debug message appended.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated - responseCode: ${billingResult.responseCode}")

        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Each purchase in the batch is handled on its own, so the listener can receive
                // one success callback per purchase.
                purchases?.forEach { purchase ->
                    Log.d(TAG, "Procesando compra: ${purchase.products} - Estado: ${purchase.purchaseState}")
                    handlePurchase(purchase)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d(TAG, "Compra cancelada por usuario")
                listener.onPurchaseCancelled()
            }
            else -> {
                Log.e(TAG, "Error en compra: ${billingResult.debugMessage}")
                listener.onPurchaseError("Error en la compra: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Order for a completed purchase: request acknowledgement, start the server sync, request
     * consumption, then notify success. None of these steps waits for the asynchronous ones before
     * it.
     */
    private fun handlePurchase(purchase: Purchase) {
        Log.d(TAG, "Compra detectada - Productos: ${purchase.products}, Token: ${purchase.purchaseToken.take(10)}...")

        // Only PURCHASED and PENDING are acted on. A purchase in any other state is dropped
        // without a listener call.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            Log.d(TAG, "Compra completada. Verificando acknowledgement...")

            // IMPORTANTE: Siempre hacer acknowledge primero
            if (!purchase.isAcknowledged) {
                Log.d(TAG, "Compra no confirmada, enviando acknowledgement")
                // Acknowledgement runs asynchronously, and its result is only logged, so the steps
                // below proceed regardless of how it ends.
                acknowledgePurchase(purchase)
            }

            // Procesar con el servidor antes de consumir
            processPurchase(purchase)

            // Para productos consumibles, consumir DESPUÉS de procesar
            purchase.products.forEach { productId ->
                when (productId) {
                    // Consume requests are issued right after processPurchase has launched its IO
                    // coroutine, without waiting for the server sync to finish.
                    FIRST_PUBLICATIONS_15,
                    PUBLICATIONS_BUNDLE_50,
                    ADDITIONAL_PUBLICATIONS_10,
                    PUBLICATIONS_BUNDLE_100,
                    REMOVE_ADS -> {
                        Log.d(TAG, "Consumiendo producto consumible: $productId")
                        // Passing 3 allows up to four consume attempts: the first plus three
                        // retries, each started one second after a failure.
                        consumePurchaseWithRetry(purchase, 3)
                    }
                }
            }

            // Notificar éxito
            listener.onPurchaseSuccess(purchase)
        } else if (purchase.purchaseState == Purchase.PurchaseState.PENDING) {
            Log.d(TAG, "Compra pendiente de confirmación")
            // A pending purchase is neither acknowledged nor consumed here. It is reported through
            // the error callback, and the owned-purchase sweep consumes it once it shows as
            // PURCHASED.
            listener.onPurchaseError("Compra pendiente de confirmación")
        }
    }

    /**
     * On failure this method calls itself again from a new main-dispatcher coroutine. Called with
     * 3, successive failures log 2, 1 and 0 retries left; the attempt made with 0 that fails
     * schedules nothing more. A success at any attempt ends the chain.
     */
    private fun consumePurchaseWithRetry(purchase: Purchase, retriesLeft: Int) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The returned token is ignored, and only the response code decides success or retry.
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Compra consumida con éxito: ${purchase.products}")
            } else {
                Log.e(TAG, "Error consumiendo compra: ${billingResult.debugMessage}")

                // Reintentar si quedan intentos
                if (retriesLeft > 0) {
                    Log.d(TAG, "Reintentando consumir compra, intentos restantes: ${retriesLeft - 1}")
                    CoroutineScope(Dispatchers.Main).launch {
                        delay(1000) // Esperar 1 segundo antes de reintentar
                        consumePurchaseWithRetry(purchase, retriesLeft - 1)
                    }
                }
            }
        }
    }

    /**
     * Consultar y consumir compras pendientes
     */
    private fun queryAndConsumePendingPurchases() {
        // Both callers, setup and queryPurchases, already require a connection, so this check
        // repeats theirs.
        if (!isServiceConnected) {
            Log.e(TAG, "Billing Service no conectado")
            return
        }

        // Only INAPP purchases are fetched, matching the product type used for every query in this
        // class.
        val queryPurchasesParams = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.INAPP)
            .build()

        // A non-OK result is ignored, with no log line and no listener call.
        billingClient.queryPurchasesAsync(queryPurchasesParams) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Compras encontradas: ${purchases.size}")

                // Owned purchases found here are consumed directly, without acknowledgement,
                // processPurchase or a listener call, so no server sync runs on this path.
                purchases.forEach { purchase ->
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        // Consumir compras pendientes de productos consumibles
                        purchase.products.forEach { productId ->
                            when (productId) {
                                FIRST_PUBLICATIONS_15,
                                PUBLICATIONS_BUNDLE_50,
                                ADDITIONAL_PUBLICATIONS_10,
                                PUBLICATIONS_BUNDLE_100,
                                REMOVE_ADS -> {
                                    Log.d(TAG, "Consumiendo compra pendiente: $productId")
                                    consumePurchaseWithRetry(purchase, 3)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A failure here is only logged and never retried, unlike consumption.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        billingClient.acknowledgePurchase(acknowledgeParams) { billingResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Compra confirmada exitosamente")
            } else {
                Log.e(TAG, "Error confirmando compra: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * Runs in a fresh IO scope and returns at once, so handlePurchase goes on to consume and
     * notify while these server calls are in flight. Products are synced one after another. Each
     * sync function catches its own exceptions, so this catch sees only what escapes them.
     */
    private fun processPurchase(purchase: Purchase) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                Log.d(TAG, "Procesando compra con servidor: ${purchase.products}")

                // Procesar compra para cada producto
                for (productId in purchase.products) {
                    // Ids outside these branches, such as REWARDED_AD_PUBLICATION, match nothing
                    // and are skipped.
                    when (productId) {
                        FIRST_PUBLICATIONS_15 -> {
                            Log.d(TAG, "Enviando compra de first_publications al servidor")
                            // The starter pack has its own path because it also stops on
                            // alreadyPurchased and always credits a fixed amount.
                            syncFirstPublicationsWithServer(productId, purchase.purchaseToken)
                        }
                        PUBLICATIONS_BUNDLE_50,
                        ADDITIONAL_PUBLICATIONS_10,
                        PUBLICATIONS_BUNDLE_100 -> {
                            syncPublicationsWithServer(productId, purchase.purchaseToken)
                        }
                        REMOVE_ADS -> {
                            Log.d(TAG, "Enviando compra de no-ads al servidor para verificación")
                            syncNoAdsWithServer(productId, purchase.purchaseToken)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error procesando compra", e)
            }
        }
    }

    /**
     * Sincronizar específicamente las primeras 15 publicaciones con el servidor
     */
    private suspend fun syncFirstPublicationsWithServer(productId: String, purchaseToken: String) = withContext(Dispatchers.IO) {
        // Verify, then credit, then cache. The update runs only when verification succeeds and the
        // server reports the token as neither processed nor already bought.
        try {
            val userId = PreferenceManager.getUserId()

            // Zero or a negative id is treated as no logged-in user, and the purchase is then not
            // synced from here.
            if (userId <= 0) {
                Log.e(TAG, "No user ID available for server sync")
                return@withContext
            }

            // Verificar la compra con el servidor
            val verificationResult = purchaseRepository.verifyAndProcessPurchase(
                productId = productId,
                purchaseToken = purchaseToken,
                userId = userId.toString()
            )

            if (verificationResult.isSuccess) {
                val response = verificationResult.getOrNull()

                // Verificar si ya fue comprado o procesado
                if (response?.alreadyProcessed == true || response?.alreadyPurchased == true) {
                    // Either flag ends the sync, so a repeated delivery of the same token does not
                    // add another 15.
                    Log.d(TAG, "First publications already purchased or processed")
                    return@withContext
                }

                // Actualizar el servidor con la compra
                val updateResult = purchaseRepository.updateUserPublications(
                    userId = userId.toString(),
                    publicationsToAdd = 15,
                    purchaseToken = purchaseToken,
                    productId = productId
                )

                // The amount sent is a literal 15 rather than a lookup in PUBLICATIONS_MAP,
                // although both give 15 for this product.
                if (updateResult.isSuccess) {
                    Log.d(TAG, "First publications updated on server")

                    // Actualizar la cache local según la respuesta
                    val updateResponse = updateResult.getOrNull()
                    // A missing remainingPublications caches 0, while a missing total leaves the
                    // cached total unchanged. The publications limit is not cached on this path.
                    if (updateResponse != null) {
                        PreferenceManager.setCachedRemainingPublications(
                            updateResponse.remainingPublications ?: 0
                        )
                        updateResponse.totalPublicationsPurchased?.let {
                            PreferenceManager.setTotalPublicationsPurchased(it)
                        }
                    }
                }
            } else {
                Log.e(TAG, "Purchase verification failed")
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error syncing first publications with server", e)
        }
    }

    /**
     * Sincronizar estado de eliminación de anuncios con el servidor
     */
    private suspend fun syncNoAdsWithServer(productId: String, purchaseToken: String) = withContext(Dispatchers.IO) {
        try {
            val userId = PreferenceManager.getUserId()

            // Same user-id guard as the publication syncs: no server call is made for an id of 0
            // or below.
            if (userId <= 0) {
                Log.e(TAG, "No user ID available for no-ads sync")
                return@withContext
            }

            // Verificar la compra con el servidor
            val verificationResult = purchaseRepository.verifyAndProcessPurchase(
                productId = productId,
                purchaseToken = purchaseToken,
                userId = userId.toString()
            )

            if (verificationResult.isSuccess) {
                val response = verificationResult.getOrNull()

                // Unlike the publication syncs, these flags only produce a log line. The status
                // update below still runs for a token the server has already seen.
                if (response?.alreadyProcessed == true || response?.noAdsPurchased == true) {
                    Log.d(TAG, "No-ads already purchased or processed, but allowing reprocess")
                }

                // Actualizar el servidor que el usuario compró no-ads
                val updateResult = purchaseRepository.updateNoAdsStatus(
                    userId = userId.toString(),
                    purchaseToken = purchaseToken
                )

                if (updateResult.isSuccess) {
                    Log.d(TAG, "No-ads status updated on server successfully")
                    // The switch to the main dispatcher only writes a log line. No listener method
                    // is called for the no-ads result.
                    withContext(Dispatchers.Main) {
                        // Notificar que no anuncios fue activado
                        Log.d(TAG, "No-ads purchase completed, ads should be hidden")
                    }
                } else {
                    Log.e(TAG, "Failed to update no-ads status on server")
                }
            } else {
                Log.e(TAG, "No-ads purchase verification failed")
            }

        } catch (e: Exception) {
            Log.e(TAG, "Error syncing no-ads with server", e)
        }
    }

    /**
     * Sincronizar otras publicaciones con el servidor
     */
    private suspend fun syncPublicationsWithServer(productId: String, purchaseToken: String) = withContext(Dispatchers.IO) {
        try {
            val userId = PreferenceManager.getUserId()

            if (userId <= 0) {
                Log.e(TAG, "No user ID available for server sync")
                return@withContext
            }

            // The pack size comes from PUBLICATIONS_MAP, so publications_bundle_50 gives 50. An
            // unmapped id gives 0 and stops before any server call.
            val publicationsToAdd = PUBLICATIONS_MAP[productId] ?: 0

            if (publicationsToAdd <= 0) {
                Log.e(TAG, "No publications to add for product: $productId")
                return@withContext
            }

            // Primero verificar con el servidor
            val verificationResult = purchaseRepository.verifyAndProcessPurchase(
                productId = productId,
                purchaseToken = purchaseToken,
                userId = userId.toString()
            )

            if (verificationResult.isSuccess) {
                val response = verificationResult.getOrNull()

                // Verificar si ya estaba procesado
                if (response?.alreadyProcessed == true) {
                    // This return leaves the local cache as it was, with no update from the server
                    // response.
                    Log.d(TAG, "Purchase already processed previously")
                    return@withContext
                }

                // Verificar límite
                val currentPurchased = response?.totalPublicationsPurchased ?: 0
                // Defaults of 0 purchased and a limit of 1000 apply when the response or either
                // field is null.
                val maxLimit = response?.maxPublicationsLimit ?: 1000

                // The cut-off sits ten below the limit: with a limit of 1000, a total of 990 stops
                // here, and 989 goes on to the update. When it stops, the server's current numbers
                // are cached and no credit is added.
                if (currentPurchased >= maxLimit - 10) {
                    Log.d(TAG, "User already at publications limit")
                    PreferenceManager.setCachedRemainingPublications(
                        response?.remainingPublications ?: 0
                    )
                    PreferenceManager.setTotalPublicationsPurchased(currentPurchased)
                    PreferenceManager.setPublicationsLimit(maxLimit)
                    return@withContext
                }

                // Actualizar el servidor
                val updateResult = purchaseRepository.updateUserPublications(
                    userId = userId.toString(),
                    publicationsToAdd = publicationsToAdd,
                    purchaseToken = purchaseToken,
                    productId = productId
                )

                if (updateResult.isSuccess) {
                    Log.d(TAG, "Publications updated on server: +$publicationsToAdd")

                    // Actualizar la cache local con la respuesta
                    val updateResponse = updateResult.getOrNull()
                    // Same caching as the starter-pack path, plus the limit whenever the server
                    // returns one.
                    if (updateResponse != null) {
                        PreferenceManager.setCachedRemainingPublications(
                            updateResponse.remainingPublications ?: 0
                        )
                        updateResponse.totalPublicationsPurchased?.let {
                            PreferenceManager.setTotalPublicationsPurchased(it)
                        }
                        updateResponse.maxPublicationsLimit?.let {
                            PreferenceManager.setPublicationsLimit(it)
                        }
                    }
                }
            } else {
                Log.e(TAG, "Purchase verification failed")
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error syncing publications with server", e)
        }
    }

    /**
     * Re-runs the owned-purchase sweep on demand. It consumes matching purchases but does not sync
     * them with the server.
     */
    fun queryPurchases() {
        if (!isServiceConnected) {
            Log.e(TAG, "Billing Service no conectado")
            return
        }

        Log.d(TAG, "Consultando compras existentes...")
        queryAndConsumePendingPurchases()
    }

    /**
     * Checks run in this order: connection, then server status for a known user, then the product
     * lookup. Rejections from the status check reach the listener on the main dispatcher.
     */
    fun launchPurchaseFlow(activity: Activity, productId: String) {
        if (!isServiceConnected) {
            Log.e(TAG, "Billing Service no conectado")
            listener.onPurchaseError("Servicio de facturación no disponible")
            return
        }

        // Validar con el servidor antes de lanzar el flujo de compra
        val userId = PreferenceManager.getUserId()
        // Users with an id of 0 or below skip the server check and go straight to the product
        // lookup on the caller's thread.
        if (userId > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val userStatus = purchaseRepository.getUserStatus(userId.toString())

                    // A failed status call does not block the purchase. It falls through to the
                    // launch below, just as a thrown exception does in the catch.
                    if (userStatus.isSuccess) {
                        val status = userStatus.getOrNull()

                        // Validaciones según el tipo de producto
                        when (productId) {
                            // The starter pack can be bought only once. Every other id, REMOVE_ADS
                            // included, is checked against the publication limit.
                            FIRST_PUBLICATIONS_15 -> {
                                if (status?.hasFirstPublications == true) {
                                    withContext(Dispatchers.Main) {
                                        listener.onPurchaseError("Ya has comprado el paquete inicial de publicaciones")
                                    }
                                    return@launch
                                }
                            }
                            else -> {
                                // Para otros productos, verificar límite de publicaciones
                                val currentTotal = status?.totalPublicationsPurchased ?: 0
                                val maxAllowed = status?.maxPublicationsLimit ?: 1000

                                // Same ten-below threshold as syncPublicationsWithServer, so with
                                // the default limit of 1000 a total of 990 or more is refused
                                // before purchase.
                                if (currentTotal >= maxAllowed - 10) {
                                    withContext(Dispatchers.Main) {
                                        listener.onPurchaseError("Has alcanzado el límite máximo de publicaciones")
                                    }
                                    return@launch
                                }
                            }
                        }
                    }

                    // Si todo está bien, lanzar el flujo de compra
                    withContext(Dispatchers.Main) {
                        continuePurchaseFlow(activity, productId)
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "Error checking user status: ${e.message}")
                    // Continuar con la compra si hay error
                    withContext(Dispatchers.Main) {
                        // An exception during the status check does not stop the purchase. The
                        // flow continues as if the check had passed.
                        continuePurchaseFlow(activity, productId)
                    }
                }
            }
        } else {
            // Usuario no identificado, lanzar compra directamente
            continuePurchaseFlow(activity, productId)
        }
    }

    /**
     * Looks up one INAPP product by id and, if found, opens the billing screen with its details.
     * The purchase outcome arrives later through onPurchasesUpdated, not here.
     */
    private fun continuePurchaseFlow(activity: Activity, productId: String) {
        Log.d(TAG, "Iniciando flujo de compra para: $productId")

        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        )

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK &&
                productDetailsResult.productDetailsList.isNotEmpty()) {

                // Only the first entry is used, since the query named a single product id.
                val productDetails = productDetailsResult.productDetailsList[0]
                Log.d(TAG, "Producto encontrado: ${productDetails.name}")

                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
                )

                val billingFlowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                Log.d(TAG, "Lanzando flujo de facturación...")
                billingClient.launchBillingFlow(activity, billingFlowParams)
            } else {
                Log.e(TAG, "Error obteniendo detalles del producto: ${billingResult.debugMessage}")
                // An OK response with an empty list also lands here, for example when the id is
                // not known to the client.
                listener.onPurchaseError("Producto no disponible")
            }
        }
    }

    /**
     * The callback runs once per call: with the returned details on OK, and with an empty list
     * when disconnected or on any other response code. All ids are queried as INAPP.
     */
    fun getProductDetails(productIds: List<String>, callback: (List<ProductDetails>) -> Unit) {
        if (!isServiceConnected) {
            Log.e(TAG, "Billing Service no conectado")
            callback(emptyList())
            return
        }

        val productList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build()
        }

        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "Detalles de productos obtenidos: ${productDetailsResult.productDetailsList.size}")
                callback(productDetailsResult.productDetailsList)
            } else {
                Log.e(TAG, "Error obteniendo detalles de productos: ${billingResult.debugMessage}")
                callback(emptyList())
            }
        }
    }

    /**
     * Ends the billing connection. The reconnect, retry and sync coroutines run in their own
     * scopes, which this call does not cancel.
     */
    fun destroy() {
        Log.d(TAG, "Finalizando conexión con Billing Service")
        billingClient.endConnection()
    }
}
