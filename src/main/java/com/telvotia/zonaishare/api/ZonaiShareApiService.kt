/*
 * Declares suspend Retrofit calls for purchase checks, user status, ad-free updates and
 * publication counts. Each returns a Response, so callers must check the HTTP status themselves
 * instead of expecting an exception.
 */
package com.telvotia.zonaishare.api

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface ZonaiShareApiService {

    /**
     * Paths have no leading slash, so Retrofit resolves them relative to the base URL's own path.
     */
    @POST("wp-json/zonaishare/v1/purchase")
    suspend fun verifyPurchase(
        @Body purchaseData: PurchaseVerificationRequest
    ): Response<PurchaseVerificationResponse>

    @GET("wp-json/zonaishare/v1/user/{userId}/status")
    suspend fun getUserStatus(
        @Path("userId") userId: String
    ): Response<UserStatusResponse>

    @POST("wp-json/zonaishare/v1/user/no-ads")
    suspend fun updateNoAdsStatus(
        @Body noAdsData: NoAdsUpdateRequest
    ): Response<NoAdsUpdateResponse>

    @POST("wp-json/zonaishare/v1/user/publications")
    suspend fun updateUserPublications(
        @Body updateData: UpdatePublicationsRequest
    ): Response<UpdatePublicationsResponse>

    @POST("wp-json/zonaishare/v1/user/rewarded-publication")
    suspend fun addRewardedPublication(
        @Body rewardData: RewardedPublicationRequest
    ): Response<RewardedPublicationResponse>
}
