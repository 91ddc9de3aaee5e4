/*
 * Tests PurchaseRepository and PurchaseService against the test backend that AppTest starts, along
 * with the application's purchase sync and language lookup. Repository calls run inside
 * runBlocking and are unwrapped from their Result. Service calls report through main-thread
 * callbacks, which answer waits for while the main looper is idled. Each test that needs a user on
 * the server creates a fresh one with newUser.
 */
package com.telvotia.zonaishare

import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.services.PurchaseService
import com.telvotia.zonaishare.utils.LanguageManager
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BackendTest : AppTest() {

    private val repository = PurchaseRepository()
    private val service = PurchaseService()

    /** Calls a PurchaseService query and waits for its main-thread callback. */
    private fun <T> answer(call: ((T) -> Unit) -> Unit): T {
        var result: Any? = Unset
        call { result = it }
        waitUntil { result !== Unset }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private object Unset

    @Test
    fun repositoryCallsWorkOnTheServersState() = runBlocking {
        val user = newUser().toString()
        // The same product and token are sent twice: the first call processes them, and the second
        // reports alreadyProcessed.
        val first = repository.verifyAndProcessPurchase("first_publications_15", "token-$user", user).getOrThrow()
        assertEquals(false, first.alreadyProcessed)
        assertEquals(true, repository.verifyAndProcessPurchase("first_publications_15", "token-$user", user).getOrThrow().alreadyProcessed)

        val update = repository.updateUserPublications(user, 15, "token-$user", "first_publications_15").getOrThrow()
        assertEquals(15, update.remainingPublications)
        assertEquals(false, repository.updateNoAdsStatus(user, "ads-$user").getOrThrow().alreadyPurchased)
        assertEquals(true, repository.updateNoAdsStatus(user, "ads-$user").getOrThrow().alreadyPurchased)
        // 16 is the 15 publications set above plus one rewarded publication.
        assertEquals(16, repository.addRewardedPublication(user, "reward-$user").getOrThrow().remainingPublications)

        val status = repository.getUserStatus(user).getOrThrow()
        assertTrue(status.hasFirstPublications && status.noAdsPurchased)
        assertEquals(15, status.totalPublicationsPurchased)
        // The assertion depends on the server listing the products in this order.
        assertEquals(listOf("first_publications_15", "remove_ads"), status.userData!!.purchasedProducts)
    }

    @Test
    fun repositoryTurnsServerErrorsIntoFailures() = runBlocking {
        // 999999 is an id the server does not know, so the call fails with a message that starts
        // with the status-fetch prefix.
        val status = repository.getUserStatus("999999")
        assertTrue(status.exceptionOrNull()!!.message!!.startsWith("User status fetch failed"))
        assertTrue(repository.addRewardedPublication("999999", "reward").isFailure)
    }

    @Test
    fun purchaseServiceSyncsTheCacheAndAnswersFromTheServer() {
        val user = newUser()
        runBlocking { repository.updateUserPublications(user.toString(), 15, "t-$user", "first_publications_15") }
        // The local no-ads flag is set to true while the server holds no such purchase, so after
        // verifyPurchases the flag must read false: the server's answer overwrites the cache.
        PreferenceManager.setNoAdsPurchased(true)

        assertTrue(answer { service.verifyPurchases(user, it) })
        assertEquals(15, PreferenceManager.getCachedRemainingPublications())
        assertFalse(PreferenceManager.isNoAdsPurchased())
        assertEquals(true, answer<Boolean> { service.hasFirstPublicationsPackage(user, it) })
        assertEquals(listOf("first_publications_15"), answer<List<String>> { service.getUserProducts(user, it) })

        runBlocking { repository.updateNoAdsStatus(user.toString(), "ads-$user") }
        assertEquals(true, answer<Boolean> { service.forceNoAdsCheck(user, it) })
        val full = answer<PurchaseService.UserStatusResult> { service.getFullUserStatus(user, it) }
        assertEquals(15, (full as PurchaseService.UserStatusResult.Success).status.totalPublicationsPurchased)
    }

    @Test
    fun purchaseServiceHandlesInvalidAndUnknownUsers() {
        // An id of 0 makes verifyPurchases answer false and clear the local no-ads flag, and makes
        // getFullUserStatus return an invalid-id error.
        PreferenceManager.setNoAdsPurchased(true)
        assertFalse(answer { service.verifyPurchases(0, it) })
        assertFalse(PreferenceManager.isNoAdsPurchased())
        assertEquals(PurchaseService.UserStatusResult.Error("ID de usuario inválido"),
            answer<PurchaseService.UserStatusResult> { service.getFullUserStatus(0, it) })

        val unknown = answer<PurchaseService.UserStatusResult> { service.getFullUserStatus(999999, it) }
        assertTrue((unknown as PurchaseService.UserStatusResult.Error).message.startsWith("User status fetch failed"))
        assertEquals(false, answer<Boolean> { service.hasFirstPublicationsPackage(999999, it) })
        assertEquals(emptyList<String>(), answer<List<String>> { service.getUserProducts(999999, it) })
    }

    @Test
    fun applicationSyncsALocalNoAdsPurchaseToTheServer() {
        val user = newUser()
        PreferenceManager.setNoAdsPurchased(true)
        app.verifyUserPurchases(user)
        // Polls the server's status until the no-ads purchase that verifyUserPurchases synced
        // appears there.
        waitUntil { runBlocking { repository.getUserStatus(user.toString()).getOrThrow().noAdsPurchased } }
    }

    @Test
    fun languageComesFromTheUsersServerPreference() {
        PreferenceManager.setLanguage("auto")
        PreferenceManager.setUserId(999999) // unknown: the local setting applies
        LanguageManager.setAppLanguageFromUser(app)
        // With auto stored and no server preference for this user, the stored language settles on
        // en.
        waitUntil { PreferenceManager.getLanguage() == "en" }

        PreferenceManager.setUserId(1) // seeded with Spanish
        LanguageManager.setAppLanguageFromUser(app)
        waitUntil { PreferenceManager.getLanguage() == "es" }
        // Checks that the resolved language was applied to the app's resource configuration as
        // well as stored.
        assertEquals("es", app.resources.configuration.locales[0].language)
    }
}
