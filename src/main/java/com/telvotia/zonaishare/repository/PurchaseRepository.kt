/*
 * Wraps five backend calls (purchase verification, adding publications, setting no-ads, reading
 * user status and adding a rewarded publication) in suspend functions. Each one switches to the IO
 * dispatcher, builds a request, calls the shared apiService and returns a Result. A call succeeds
 * only when the HTTP response is successful and has a body. A failed status or a null body becomes
 * a failure carrying the response message, and any Exception thrown inside the block is returned
 * as a failure rather than rethrown. Three methods copy the body into extended types with defaults
 * for absent fields, and the repository keeps no state besides the service, so calls need no
 * order.
 */
package com.telvotia.zonaishare.repository

import com.telvotia.zonaishare.api.ApiManager
import com.telvotia.zonaishare.api.NoAdsUpdateRequest
import com.telvotia.zonaishare.api.PurchaseVerificationRequest
import com.telvotia.zonaishare.api.RewardedPublicationRequest
import com.telvotia.zonaishare.api.RewardedPublicationResponse
import com.telvotia.zonaishare.api.UpdatePublicationsRequest
import com.telvotia.zonaishare.api.UpdatePublicationsResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PurchaseRepository {

    /**
     * Read from ApiManager once, when the repository is built, and shared by every method below.
     */
    private val apiService = ApiManager.apiService

    suspend fun verifyAndProcessPurchase(
        productId: String,
        purchaseToken: String,
        userId: String? = null,
        userEmail: String? = null
    ): Result<PurchaseVerificationResponseExtended> = withContext(Dispatchers.IO) {
        // Errors from building the request or from the network call end up in the catch below, so
        // callers inspect the returned Result instead of catching.
        try {
            val request = PurchaseVerificationRequest(
                productId = productId,
                purchaseToken = purchaseToken,
                userId = userId,
                userEmail = userEmail
            )

            val response = apiService.verifyPurchase(request)

            // The body is checked for null here, which is what lets the !! on the next line pass.
            if (response.isSuccessful && response.body() != null) {
                // For example, a body without maxPublicationsLimit or atPublicationsLimit yields
                // 1000 and false, while every other field is copied as it came.
                val baseResponse = response.body()!!

                // Missing limit fields fall back to defaults
                val extendedResponse = PurchaseVerificationResponseExtended(
                    success = baseResponse.success,
                    message = baseResponse.message,
                    userId = baseResponse.userId,
                    remainingPublications = baseResponse.remainingPublications,
                    noAdsPurchased = baseResponse.noAdsPurchased,
                    alreadyPurchased = baseResponse.alreadyPurchased,
                    alreadyProcessed = baseResponse.alreadyProcessed,
                    maxPublicationsLimit = baseResponse.maxPublicationsLimit ?: 1000,
                    atPublicationsLimit = baseResponse.atPublicationsLimit ?: false,
                    totalPublicationsPurchased = baseResponse.totalPublicationsPurchased
                )

                Result.success(extendedResponse)
            } else {
                // Only the HTTP status message goes into the error; the response's error body is
                // not read.
                val error = "Purchase verification failed: ${response.message()}"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Sends the count to add along with the purchase token and product id, and returns the server
     * body without mapping it.
     */
    suspend fun updateUserPublications(
        userId: String,
        publicationsToAdd: Int,
        purchaseToken: String,
        productId: String
    ): Result<UpdatePublicationsResponse> = withContext(Dispatchers.IO) {
        try {
            val request = UpdatePublicationsRequest(
                userId = userId,
                publicationsToAdd = publicationsToAdd,
                purchaseToken = purchaseToken,
                productId = productId
            )

            val response = apiService.updateUserPublications(request)

            // Same success rule as verification: the status must be successful and the body
            // present before the !! unwraps it.
            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                val error = "Publications update failed: ${response.message()}"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * The request always carries noAds = true, so this method can only set the flag and never
     * clear it.
     */
    suspend fun updateNoAdsStatus(
        userId: String,
        purchaseToken: String
    ): Result<NoAdsUpdateResponseExtended> = withContext(Dispatchers.IO) {
        try {
            val request = NoAdsUpdateRequest(
                userId = userId,
                purchaseToken = purchaseToken,
                noAds = true
            )

            val response = apiService.updateNoAdsStatus(request)

            if (response.isSuccessful && response.body() != null) {
                // Only success, message and alreadyPurchased are carried into the extended
                // response.
                val baseResponse = response.body()!!

                // Create extended response with mapped fields
                val extendedResponse = NoAdsUpdateResponseExtended(
                    success = baseResponse.success,
                    message = baseResponse.message,
                    alreadyPurchased = baseResponse.alreadyPurchased
                )

                Result.success(extendedResponse)
            } else {
                val error = "No-ads update failed: ${response.message()}"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Looks up a user by id alone; unlike the other methods, it sends no request object.
     */
    suspend fun getUserStatus(userId: String): Result<ExtendedUserStatusResponse> = withContext(Dispatchers.IO) {
        try {
            val response = apiService.getUserStatus(userId)

            if (response.isSuccessful && response.body() != null) {
                // If the body leaves hasFirstPublications null, it is inferred from the purchase
                // count: 15 purchased gives true and 14 gives false. The language is read from the
                // top level of the body, while purchasedProducts comes from the nested userData.
                // Absent values become "en" and an empty list.
                val baseResponse = response.body()!!

                // Map the API response to ExtendedUserStatusResponse
                val extendedResponse = ExtendedUserStatusResponse(
                    success = baseResponse.success,
                    userId = baseResponse.userId,
                    remainingPublications = baseResponse.remainingPublications,
                    noAdsPurchased = baseResponse.noAdsPurchased,
                    totalPublicationsPurchased = baseResponse.totalPublicationsPurchased,
                    maxPublicationsLimit = baseResponse.maxPublicationsLimit ?: 1000,
                    atPublicationsLimit = baseResponse.atPublicationsLimit ?: false,
                    // Use server's hasFirstPublications if available, otherwise infer
                    hasFirstPublications = baseResponse.hasFirstPublications ?: (baseResponse.totalPublicationsPurchased >= 15),
                    // Map userData
                    userData = UserData(
                        preferred_language = baseResponse.preferred_language ?: "en",
                        purchasedProducts = baseResponse.userData?.purchasedProducts ?: emptyList()
                    )
                )

                Result.success(extendedResponse)
            } else {
                val error = "User status fetch failed: ${response.message()}"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    /**
     * Sends the user id and reward token and returns the server body unchanged. Failures follow
     * the same rules as the other calls.
     */
    suspend fun addRewardedPublication(
        userId: String,
        rewardToken: String
    ): Result<RewardedPublicationResponse> = withContext(Dispatchers.IO) {
        try {
            val request = RewardedPublicationRequest(
                userId = userId,
                rewardToken = rewardToken
            )

            val response = apiService.addRewardedPublication(request)

            if (response.isSuccessful && response.body() != null) {
                Result.success(response.body()!!)
            } else {
                val error = "Rewarded publication failed: ${response.message()}"
                Result.failure(Exception(error))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
}
