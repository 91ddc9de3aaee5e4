/*
 * Loads one rewarded ad at a time, lets it be shown once per calendar day, and credits the
 * signed-in user with extra publications when the ad grants its reward. loadAd stores the loaded
 * ad and attaches full-screen callbacks. showAd checks that an ad is loaded and that the daily
 * limit allows it. On reward, giveReward raises the day's count, calls the purchase repository on
 * the IO dispatcher and adds the returned amount to the cached remaining publications. The day's
 * count and start-of-day stamp live in PreferenceManager and are shared by canShowRewardedAd,
 * getRemainingAdsToday and incrementDailyAdCount. Results reach callers only through the listener.
 */
package com.telvotia.zonaishare.services

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.utils.PreferenceManager
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RewardedAdManager(private val context: Context) {

    companion object {
        private const val TAG = "RewardedAdManager"

        private const val REWARDED_AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        private const val PREF_REWARDED_AD_COUNT_TODAY = "rewarded_ad_count_today"
        private const val PREF_LAST_REWARDED_AD_DATE = "last_rewarded_ad_date"
        /**
         * With a limit of 1, a second showAd on the same day reports "Daily limit reached" even
         * when an ad is loaded.
         */
        private const val MAX_DAILY_REWARDED_ADS = 1
    }

    /**
     * Holds the ad from the last successful load. It is cleared on load failure, dismissal or
     * failure to show, so isAdLoaded reads false until a reload completes.
     */
    private var rewardedAd: RewardedAd? = null
    private val purchaseRepository = PurchaseRepository()

    interface RewardedAdListener {
        fun onAdLoaded()
        fun onAdFailedToLoad(error: String)
        fun onAdShowed()
        fun onAdDismissed()
        fun onAdFailedToShow(error: String)
        fun onRewarded(publicationsAdded: Int)
    }

    /**
     * Events fired while no listener is set are dropped by the safe calls, so setListener should
     * come before loadAd.
     */
    private var listener: RewardedAdListener? = null

    fun setListener(listener: RewardedAdListener) {
        this.listener = listener
    }

    fun loadAd() {
        Log.d(TAG, "Loading rewarded ad...")

        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(
            context,
            REWARDED_AD_UNIT_ID,
            adRequest,
            object : RewardedAdLoadCallback() {
                override fun onAdLoaded(ad: RewardedAd) {
                    Log.d(TAG, "Rewarded ad loaded successfully")
                    rewardedAd = ad
                    // Callbacks are attached before any show, so dismissal or a show failure
                    // clears rewardedAd and starts the next load.
                    setupAdCallbacks()
                    listener?.onAdLoaded()
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    Log.e(TAG, "Failed to load rewarded ad: ${error.message}")
                    rewardedAd = null
                    listener?.onAdFailedToLoad("Failed to load ad: ${error.message}")
                }
            }
        )
    }

    private fun setupAdCallbacks() {
        rewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdDismissedFullScreenContent() {
                Log.d(TAG, "Rewarded ad dismissed")
                rewardedAd = null
                listener?.onAdDismissed()
                // Nulling rewardedAd first keeps isAdLoaded false until this new load's onAdLoaded
                // stores the next ad.
                loadAd() // Load the next ad
            }

            override fun onAdFailedToShowFullScreenContent(error: AdError) {
                Log.e(TAG, "Rewarded ad failed to show: ${error.message}")
                rewardedAd = null
                listener?.onAdFailedToShow("Failed to show ad: ${error.message}")
                loadAd()
            }

            override fun onAdImpression() {
                Log.d(TAG, "Rewarded ad recorded an impression")
            }

            override fun onAdShowedFullScreenContent() {
                Log.d(TAG, "Rewarded ad showed full screen content")
                listener?.onAdShowed()
            }

            override fun onAdClicked() {
                Log.d(TAG, "Rewarded ad was clicked")
            }
        }
    }

    fun showAd(activity: Activity) {
        if (rewardedAd == null) {
            Log.e(TAG, "Rewarded ad is null, cannot show")
            listener?.onAdFailedToShow("Ad not loaded")
            return
        }

        // Besides checking the limit, this call resets the stored count when a new day has begun.
        if (!canShowRewardedAd()) {
            Log.d(TAG, "Cannot show rewarded ad - limit reached for today")
            listener?.onAdFailedToShow("Daily limit reached")
            return
        }

        // The lambda runs only when the user earns the reward. Closing the ad early ends in
        // dismissal without giveReward.
        rewardedAd?.show(activity) { rewardItem ->
            Log.d(TAG, "User earned reward: ${rewardItem.amount} ${rewardItem.type}")
            giveReward()
        }
    }

    private fun giveReward() {
        val userId = PreferenceManager.getUserId()

        // Zero or negative means no signed-in user. In that case the daily count is left
        // unchanged.
        if (userId <= 0) {
            Log.e(TAG, "No user ID available for reward")
            listener?.onAdFailedToShow("User not logged in")
            return
        }

        // Increment daily count
        incrementDailyAdCount()

        // Call API to add publications
        CoroutineScope(Dispatchers.IO).launch {
            // A failed Result and a thrown exception both reach the listener on the Main
            // dispatcher as onAdFailedToShow, even though the ad has already been shown.
            try {
                // Call API while in IO context
                val result = purchaseRepository.addRewardedPublication(
                    userId = userId.toString(),
                    rewardToken = "rewarded_ad_${System.currentTimeMillis()}"
                )

                if (result.isSuccess) {
                    val response = result.getOrNull()
                    // Falls back to 1 when the response is null. For example, a cached 3 plus 2
                    // added stores 5 below.
                    val publicationsAdded = response?.publicationsAdded ?: 1

                    // Update cached remaining publications
                    val currentRemaining = PreferenceManager.getCachedRemainingPublications()
                    PreferenceManager.setCachedRemainingPublications(currentRemaining + publicationsAdded)

                    // Switch to Main thread to notify listener
                    withContext(Dispatchers.Main) {
                        listener?.onRewarded(publicationsAdded)
                    }

                    Log.d(TAG, "Reward given successfully: +$publicationsAdded publications")
                } else {
                    Log.e(TAG, "Failed to give reward: ${result.exceptionOrNull()?.message}")

                    withContext(Dispatchers.Main) {
                        listener?.onAdFailedToShow("Failed to process reward")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error giving reward", e)

                withContext(Dispatchers.Main) {
                    listener?.onAdFailedToShow("Error processing reward")
                }
            }
        }
    }

    /**
     * Computes midnight today in the device's default time zone and compares it with the stored
     * stamp. If the stamp is yesterday's midnight, it is older, so today's midnight is stored, the
     * count is reset to 0 and the result is true. On the same day, a count of 0 gives true and a
     * count of 1 gives false.
     */
    fun canShowRewardedAd(): Boolean {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val todayMillis = calendar.timeInMillis

        val lastAdDate = PreferenceManager.getLong(PREF_LAST_REWARDED_AD_DATE, 0)

        // Reset count if it's a new day
        if (lastAdDate < todayMillis) {
            // The stamp is written when the check runs, not when an ad is watched.
            PreferenceManager.setLong(PREF_LAST_REWARDED_AD_DATE, todayMillis)
            PreferenceManager.setInt(PREF_REWARDED_AD_COUNT_TODAY, 0)
            return true
        }

        val adsWatchedToday = PreferenceManager.getInt(PREF_REWARDED_AD_COUNT_TODAY, 0)
        return adsWatchedToday < MAX_DAILY_REWARDED_ADS
    }

    private fun incrementDailyAdCount() {
        val currentCount = PreferenceManager.getInt(PREF_REWARDED_AD_COUNT_TODAY, 0)
        PreferenceManager.setInt(PREF_REWARDED_AD_COUNT_TODAY, currentCount + 1)
    }

    fun getRemainingAdsToday(): Int {
        // Called for its side effect only, so a count left from an earlier day does not lower
        // today's remaining ads.
        canShowRewardedAd() // Resets the count if it's a new day
        val watched = PreferenceManager.getInt(PREF_REWARDED_AD_COUNT_TODAY, 0)
        // Keeps the result from going negative if the stored count exceeds the limit. For example,
        // 1 watched gives 1 - 1 = 0.
        return (MAX_DAILY_REWARDED_ADS - watched).coerceAtLeast(0)
    }

    fun isAdLoaded(): Boolean {
        return rewardedAd != null
    }
}
