/*
 * Keeps the app's small persistent settings (language, ad and purchase flags, the last
 * interstitial timestamp, a post counter, user id and email, publication counts and limits, and
 * one-time screen flags) in one private SharedPreferences file, reached through a single
 * process-wide object. init must run first to open the file and fill the shared preferences field
 * that every other method reads. Each method wraps its work in a try/catch, so before init, or
 * when a read fails, getters return their fallback value and setters only log an error. Most
 * writes use apply, while the interstitial time, post count and full reset use commit.
 * isAtPublicationsLimit combines two stored numbers, and getLong, getInt, setLong and setInt give
 * raw access to the same file by any key.
 */
package com.telvotia.zonaishare.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

object PreferenceManager {
    private const val TAG = "PreferenceManager"
    /**
     * Every key below is stored in this one file, so resetAll clears all of them, including
     * entries written through the generic setters.
     */
    private const val PREF_NAME = "zonaishare_prefs"
    private const val KEY_LANGUAGE = "app_language"
    private const val KEY_NO_ADS_PURCHASED = "no_ads_purchased"
    private const val KEY_LAST_INTERSTITIAL_TIME = "last_interstitial_time"
    private const val KEY_POST_COUNT = "post_count"
    private const val KEY_UMP_CONSENT_SHOWN = "ump_consent_shown"
    private const val KEY_USER_ID = "user_id"
    private const val KEY_USER_EMAIL = "user_email"
    private const val KEY_CACHED_REMAINING_PUBLICATIONS = "cached_remaining_publications"
    private const val KEY_TOTAL_PUBLICATIONS_PURCHASED = "total_publications_purchased"
    private const val KEY_PUBLICATIONS_LIMIT = "publications_limit"
    private const val KEY_HAS_FIRST_PUBLICATIONS = "has_first_publications"
    private const val KEY_DISCLAIMER_SHOWN = "disclaimer_shown"
    private const val KEY_TUTORIAL_SHOWN = "tutorial_shown"

    /**
     * Set only by init; until then, reading it throws UninitializedPropertyAccessException, which
     * each method's catch turns into a logged error and a default value.
     */
    private lateinit var preferences: SharedPreferences

    /**
     * If getSharedPreferences throws, the field stays unset and every later call falls back to
     * defaults. Calling init again only reassigns the field with the instance for the same file
     * name.
     */
    fun init(context: Context) {
        try {
            preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            Log.d(TAG, "Preferences initialized")
            // Runs only after the field is assigned, so the dump below reads real stored values.
            logPreferenceState()
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing preferences: ${e.message}")
        }
    }

    /**
     * Calls every getter in turn, so besides this block each getter also writes its own
     * "Retrieved" line, and isAtPublicationsLimit adds its two inner reads as well.
     */
    private fun logPreferenceState() {
        try {
            Log.d(TAG, "===== PREFERENCES STATE =====")
            Log.d(TAG, "Language: ${getLanguage()}")
            Log.d(TAG, "No Ads Purchased: ${isNoAdsPurchased()}")
            Log.d(TAG, "Last Interstitial Time: ${getLastInterstitialTime()}")
            Log.d(TAG, "Post Count: ${getPostCount()}")
            Log.d(TAG, "UMP Consent Shown: ${isUmpConsentShown()}")
            Log.d(TAG, "User ID: ${getUserId()}")
            Log.d(TAG, "User Email: ${getUserEmail()}")
            Log.d(TAG, "Cached Remaining Publications: ${getCachedRemainingPublications()}")
            Log.d(TAG, "Total Publications Purchased: ${getTotalPublicationsPurchased()}")
            Log.d(TAG, "Publications Limit: ${getPublicationsLimit()}")
            Log.d(TAG, "Is At Publications Limit: ${isAtPublicationsLimit()}")
            Log.d(TAG, "Has First Publications: ${hasFirstPublications()}")
            Log.d(TAG, "Disclaimer Shown: ${isDisclaimerShown()}")
            Log.d(TAG, "Tutorial Shown: ${isTutorialShown()}")
            Log.d(TAG, "============================")
        } catch (e: Exception) {
            Log.e(TAG, "Error logging preference state: ${e.message}")
        }
    }

    // Language preferences
    fun setLanguage(language: String) {
        try {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a getLanguage call right after this already sees the new value.
            preferences.edit().putString(KEY_LANGUAGE, language).apply()
            Log.d(TAG, "Language set to: $language")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting language: ${e.message}")
        }
    }

    fun getLanguage(): String {
        return try {
            // getString may return null as far as Kotlin knows, so the elvis keeps the return
            // non-null; "auto" is what a never-set language reads as.
            val language = preferences.getString(KEY_LANGUAGE, "auto") ?: "auto"
            Log.d(TAG, "Retrieved language: $language")
            language
        } catch (e: Exception) {
            Log.e(TAG, "Error getting language: ${e.message}")
            "auto"
        }
    }

    // Premium status preferences
    fun setNoAdsPurchased(purchased: Boolean) {
        try {
            preferences.edit().putBoolean(KEY_NO_ADS_PURCHASED, purchased).apply()
            Log.d(TAG, "No ads purchased set to: $purchased")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting no ads purchased: ${e.message}")
        }
    }

    fun isNoAdsPurchased(): Boolean {
        return try {
            val purchased = preferences.getBoolean(KEY_NO_ADS_PURCHASED, false)
            Log.d(TAG, "Retrieved no ads purchased: $purchased")
            purchased
        } catch (e: Exception) {
            Log.e(TAG, "Error getting no ads purchased: ${e.message}")
            false
        }
    }

    // Interstitial ad preferences
    fun setLastInterstitialTime(time: Long) {
        try {
            // Unlike most setters here, commit writes to disk synchronously on the calling thread
            // before returning.
            preferences.edit().putLong(KEY_LAST_INTERSTITIAL_TIME, time).commit()
            Log.d(TAG, "Last interstitial time set to: $time")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting last interstitial time: ${e.message}")
        }
    }

    fun getLastInterstitialTime(): Long {
        return try {
            // 0 is what a never-stored interstitial time reads as.
            val time = preferences.getLong(KEY_LAST_INTERSTITIAL_TIME, 0)
            Log.d(TAG, "Retrieved last interstitial time: $time")
            time
        } catch (e: Exception) {
            Log.e(TAG, "Error getting last interstitial time: ${e.message}")
            0
        }
    }

    // Post count preferences
    fun incrementPostCount() {
        try {
            // Read then write: a stored 4 becomes 5. At Int.MAX_VALUE the addition wraps to
            // Int.MIN_VALUE. If the read fell back to 0 because preferences is unset, the put
            // below throws too, so nothing is stored.
            val currentCount = getPostCount()
            val newCount = currentCount + 1
            preferences.edit().putInt(KEY_POST_COUNT, newCount).commit()
            Log.d(TAG, "Post count incremented to: $newCount")
        } catch (e: Exception) {
            Log.e(TAG, "Error incrementing post count: ${e.message}")
        }
    }

    fun getPostCount(): Int {
        return try {
            val count = preferences.getInt(KEY_POST_COUNT, 0)
            Log.d(TAG, "Retrieved post count: $count")
            count
        } catch (e: Exception) {
            Log.e(TAG, "Error getting post count: ${e.message}")
            0
        }
    }

    fun resetPostCount() {
        try {
            // Stores 0 rather than removing the key; getPostCount returns 0 in either case.
            preferences.edit().putInt(KEY_POST_COUNT, 0).commit()
            Log.d(TAG, "Post count reset to 0")
        } catch (e: Exception) {
            Log.e(TAG, "Error resetting post count: ${e.message}")
        }
    }

    // UMP Consent preferences
    fun setUmpConsentShown(shown: Boolean) {
        try {
            preferences.edit().putBoolean(KEY_UMP_CONSENT_SHOWN, shown).apply()
            Log.d(TAG, "UMP consent shown set to: $shown")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting UMP consent shown: ${e.message}")
        }
    }

    fun isUmpConsentShown(): Boolean {
        return try {
            val shown = preferences.getBoolean(KEY_UMP_CONSENT_SHOWN, false)
            Log.d(TAG, "Retrieved UMP consent shown: $shown")
            shown
        } catch (e: Exception) {
            Log.e(TAG, "Error getting UMP consent shown: ${e.message}")
            false
        }
    }

    // User preferences
    fun setUserId(userId: Int) {
        try {
            preferences.edit().putInt(KEY_USER_ID, userId).apply()
            Log.d(TAG, "User ID set to: $userId")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting user ID: ${e.message}")
        }
    }

    fun getUserId(): Int {
        return try {
            // 0 comes back both for a stored 0 and for an id that was never set, so the return
            // value alone cannot tell them apart.
            val userId = preferences.getInt(KEY_USER_ID, 0)
            Log.d(TAG, "Retrieved user ID: $userId")
            userId
        } catch (e: Exception) {
            Log.e(TAG, "Error getting user ID: ${e.message}")
            0
        }
    }

    fun setUserEmail(email: String) {
        try {
            preferences.edit().putString(KEY_USER_EMAIL, email).apply()
            Log.d(TAG, "User email set to: $email")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting user email: ${e.message}")
        }
    }

    fun getUserEmail(): String {
        return try {
            // An empty string stands for both a stored empty email and one never set.
            val email = preferences.getString(KEY_USER_EMAIL, "") ?: ""
            Log.d(TAG, "Retrieved user email: $email")
            email
        } catch (e: Exception) {
            Log.e(TAG, "Error getting user email: ${e.message}")
            ""
        }
    }

    // Cached remaining publications
    fun setCachedRemainingPublications(count: Int) {
        try {
            preferences.edit().putInt(KEY_CACHED_REMAINING_PUBLICATIONS, count).apply()
            Log.d(TAG, "Cached remaining publications set to: $count")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting cached remaining publications: ${e.message}")
        }
    }

    fun getCachedRemainingPublications(): Int {
        return try {
            val count = preferences.getInt(KEY_CACHED_REMAINING_PUBLICATIONS, 0)
            Log.d(TAG, "Retrieved cached remaining publications: $count")
            count
        } catch (e: Exception) {
            Log.e(TAG, "Error getting cached remaining publications: ${e.message}")
            0
        }
    }

    // Total publications purchased
    fun setTotalPublicationsPurchased(count: Int) {
        try {
            preferences.edit().putInt(KEY_TOTAL_PUBLICATIONS_PURCHASED, count).apply()
            Log.d(TAG, "Total publications purchased set to: $count")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting total publications purchased: ${e.message}")
        }
    }

    fun getTotalPublicationsPurchased(): Int {
        return try {
            val count = preferences.getInt(KEY_TOTAL_PUBLICATIONS_PURCHASED, 0)
            Log.d(TAG, "Retrieved total publications purchased: $count")
            count
        } catch (e: Exception) {
            Log.e(TAG, "Error getting total publications purchased: ${e.message}")
            0
        }
    }

    // Publications limit
    fun setPublicationsLimit(limit: Int) {
        try {
            preferences.edit().putInt(KEY_PUBLICATIONS_LIMIT, limit).apply()
            Log.d(TAG, "Publications limit set to: $limit")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting publications limit: ${e.message}")
        }
    }

    fun getPublicationsLimit(): Int {
        return try {
            // 1000 applies whenever no limit has been stored; isAtPublicationsLimit builds its
            // threshold from this value.
            val limit = preferences.getInt(KEY_PUBLICATIONS_LIMIT, 1000)
            Log.d(TAG, "Retrieved publications limit: $limit")
            limit
        } catch (e: Exception) {
            Log.e(TAG, "Error getting publications limit: ${e.message}")
            1000
        }
    }

    // Check if user reached publications limit
    fun isAtPublicationsLimit(): Boolean {
        return try {
            // Both reads catch their own errors and return 0 and 1000, so before init this check
            // is 0 >= 990, which gives false, and the catch below seldom fires.
            val purchased = getTotalPublicationsPurchased()
            val limit = getPublicationsLimit()
            // Example: limit 1000 gives a threshold of 990, so 989 purchased gives false and 990
            // gives true. A stored limit of 10 or less puts the threshold at or below 0, so any
            // non-negative count reads as at the limit.
            purchased >= (limit - 10) // Counts as reached within 10 of the limit
        } catch (e: Exception) {
            Log.e(TAG, "Error checking publications limit: ${e.message}")
            false
        }
    }

    // First publications flag
    fun setHasFirstPublications(has: Boolean) {
        try {
            preferences.edit().putBoolean(KEY_HAS_FIRST_PUBLICATIONS, has).apply()
            Log.d(TAG, "Has first publications set to: $has")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting has first publications: ${e.message}")
        }
    }

    fun hasFirstPublications(): Boolean {
        return try {
            // false until setHasFirstPublications(true) has been stored.
            val has = preferences.getBoolean(KEY_HAS_FIRST_PUBLICATIONS, false)
            Log.d(TAG, "Retrieved has first publications: $has")
            has
        } catch (e: Exception) {
            Log.e(TAG, "Error getting has first publications: ${e.message}")
            false
        }
    }

    // Disclaimer shown
    fun setDisclaimerShown(shown: Boolean) {
        try {
            preferences.edit().putBoolean(KEY_DISCLAIMER_SHOWN, shown).apply()
            Log.d(TAG, "Disclaimer shown set to: $shown")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting disclaimer shown: ${e.message}")
        }
    }

    fun isDisclaimerShown(): Boolean {
        return try {
            val shown = preferences.getBoolean(KEY_DISCLAIMER_SHOWN, false)
            Log.d(TAG, "Retrieved disclaimer shown: $shown")
            shown
        } catch (e: Exception) {
            Log.e(TAG, "Error getting disclaimer shown: ${e.message}")
            false
        }
    }

    // Tutorial shown
    fun setTutorialShown(shown: Boolean) {
        try {
            preferences.edit().putBoolean(KEY_TUTORIAL_SHOWN, shown).apply()
            Log.d(TAG, "Tutorial shown set to: $shown")
        } catch (e: Exception) {
            Log.e(TAG, "Error setting tutorial shown: ${e.message}")
        }
    }

    fun isTutorialShown(): Boolean {
        return try {
            val shown = preferences.getBoolean(KEY_TUTORIAL_SHOWN, false)
            Log.d(TAG, "Retrieved tutorial shown: $shown")
            shown
        } catch (e: Exception) {
            Log.e(TAG, "Error getting tutorial shown: ${e.message}")
            false
        }
    }

    // Reset all preferences
    fun resetAll() {
        try {
            // clear removes every key in the file and commit writes that synchronously; afterwards
            // each getter returns its default, such as language "auto", limit 1000 and all flags
            // false.
            preferences.edit().clear().commit()
            Log.d(TAG, "All preferences reset")
        } catch (e: Exception) {
            Log.e(TAG, "Error resetting preferences: ${e.message}")
        }
    }

    // Métodos de uso geral
    fun getLong(key: String, defaultValue: Long): Long {
        // Reads any key from the same file as the named accessors, so passing
        // "last_interstitial_time" reads the value setLastInterstitialTime stores. If the key
        // holds another type, SharedPreferences throws ClassCastException, which is caught here so
        // defaultValue comes back. Unlike the named getters, a successful read is not logged.
        return try {
            preferences.getLong(key, defaultValue)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting long preference $key: ${e.message}")
            defaultValue
        }
    }

    fun setLong(key: String, value: Long) {
        try {
            // apply, so the value is visible at once in memory and written to disk in the
            // background.
            preferences.edit().putLong(key, value).apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error setting long preference $key: ${e.message}")
        }
    }

    fun getInt(key: String, defaultValue: Int): Int {
        return try {
            // Reading an Int from a key stored with setLong, or any other type, throws
            // ClassCastException and returns defaultValue.
            preferences.getInt(key, defaultValue)
        } catch (e: Exception) {
            Log.e(TAG, "Error getting int preference $key: ${e.message}")
            defaultValue
        }
    }

    fun setInt(key: String, value: Int) {
        try {
            // Shares the key space with the named accessors: setInt("post_count", n) overwrites
            // the counter that incrementPostCount and getPostCount use.
            preferences.edit().putInt(key, value).apply()
        } catch (e: Exception) {
            Log.e(TAG, "Error setting int preference $key: ${e.message}")
        }
    }
}
