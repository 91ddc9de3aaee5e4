/*
 * Robolectric tests that open PurchaseDialogFragment through MainActivity's buy button, then check
 * its rows, its toasts and what its buttons do to the backend, the preference cache and the
 * billing client. openDialog must run first in each test, because list, rowView, text and buy all
 * read the activity and dialog it stores. Rows are found by adapter position after a forced
 * layout. Results are read from the latest toast, from getUserStatus on the repository and from
 * PreferenceManager. A purchase completes only after BillingClient.completeNextPurchase has been
 * called; otherwise the billing client answers USER_CANCELED.
 */
package com.telvotia.zonaishare

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryPurchasesParams
import com.telvotia.zonaishare.repository.ExtendedUserStatusResponse
import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.ui.MainActivity
import com.telvotia.zonaishare.ui.PurchaseDialogFragment
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PurchaseDialogTest : AppTest() {

    private lateinit var main: MainActivity
    private lateinit var dialog: PurchaseDialogFragment
    /**
     * Reads and sets a user's backend state outside the dialog; getOrThrow turns a failed call
     * into a failed test.
     */
    private val repository = PurchaseRepository()

    private fun status(userId: Int): ExtendedUserStatusResponse =
        runBlocking { repository.getUserStatus(userId.toString()).getOrThrow() }

    private fun addOnServer(userId: Int, count: Int, productId: String) = runBlocking {
        // The token is built from product and user, for example server-publications_bundle_100-7.
        repository.updateUserPublications(userId.toString(), count, "server-$productId-$userId", productId).getOrThrow()
    }

    /** Opens the dialog from the main screen for this user and waits for its rows. */
    private fun openDialog(userId: Int) {
        PreferenceManager.setTutorialShown(true)
        PreferenceManager.setUserId(userId)
        main = startMain()
        main.binding.fabBuyPublications.performClick()
        waitUntil { main.supportFragmentManager.findFragmentByTag(PurchaseDialogFragment.TAG) != null }
        dialog = main.supportFragmentManager.findFragmentByTag(PurchaseDialogFragment.TAG) as PurchaseDialogFragment
        // Six rows are the rewarded row at 0 and the product rows read at 1 to 5. Waiting for row
        // 0's button to be enabled also lets loading finish before any click.
        waitUntil { list().adapter!!.itemCount == 6 && rowView(0)?.findViewById<Button>(R.id.btnPurchase)?.isEnabled == true }
    }

    private fun list() = dialog.requireView().findViewById<RecyclerView>(R.id.recyclerViewPurchases)!!

    private fun rowView(position: Int): View? {
        // A RecyclerView creates no row views until it is measured and laid out, so each lookup
        // forces a 1080 by 4000 layout. A row still outside it gives null.
        list().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list().layout(0, 0, 1080, 4000)
        return list().findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun text(position: Int, id: Int) = rowView(position)!!.findViewById<TextView>(id)!!.text.toString()

    private fun buy(position: Int) = rowView(position)!!.findViewById<Button>(R.id.btnPurchase)!!.performClick()

    /**
     * Only the newest toast is checked, so an earlier toast with the same text passes at once.
     */
    private fun waitForToast(text: String) = waitUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun listsTheRewardedRowThenEachProductWithItsStateAndCloses() {
        openDialog(2) // seeded: first pack bought, 995 of 1000 publications
        assertEquals(main.getString(R.string.rewarded_ad_title), text(0, R.id.tvTitle))
        assertEquals(main.getString(R.string.rewarded_ad_watch), text(0, R.id.btnPurchase))
        assertEquals(main.getString(R.string.purchase_first_15_title), text(1, R.id.tvTitle))
        assertEquals(main.getString(R.string.purchase_best_value), text(1, R.id.tvBadge))
        assertEquals(main.getString(R.string.purchase_purchased), text(1, R.id.btnPurchase))
        assertEquals(main.getString(R.string.purchase_additional_10_desc), text(2, R.id.tvDescription))
        // A pack of 10 would take 995 to 1005, past the limit of 1000, so this row reads as limit
        // reached while row 5 stays buyable.
        assertEquals(main.getString(R.string.purchase_limit_reached), text(2, R.id.btnPurchase))
        assertEquals(main.getString(R.string.purchase_popular), text(3, R.id.tvBadge))
        assertEquals(main.getString(R.string.purchase_remove_ads_title), text(5, R.id.tvTitle))
        // Matches the remove_ads price in the billing client's catalogue.
        assertEquals("$1.99", text(5, R.id.tvPrice))
        assertEquals(main.getString(R.string.purchase_buy), text(5, R.id.btnPurchase))
        assertEquals(main.getString(R.string.purchase_at_limit), ShadowToast.getTextOfLatestToast())

        dialog.requireView().findViewById<View>(R.id.btnClose)!!.performClick()
        // Closing counts only once no fragment is left under the dialog's tag.
        waitUntil { main.supportFragmentManager.findFragmentByTag(PurchaseDialogFragment.TAG) == null }
    }

    @Test
    fun aBuyThatTheStoreDoesNotCompleteIsCancelled() {
        openDialog(newUser())
        // No purchase is armed, so the billing flow for row 2 ends as USER_CANCELED.
        buy(2)
        waitForToast(main.getString(R.string.purchase_cancelled))
    }

    @Test
    fun theServerRefusesARepeatedFirstPackAndAPackAtTheLimit() {
        val userId = newUser()
        openDialog(userId)
        // Written on the server after the dialog has loaded, so the refusal must come from the
        // server's state at click time.
        addOnServer(userId, 15, "first_publications_15")
        buy(1)
        waitForToast("Ya has comprado el paquete inicial de publicaciones")

        // 15 plus 980 makes 995 bought, so a bundle of 100 would reach 1095, over 1000.
        addOnServer(userId, 980, "publications_bundle_100")
        buy(2)
        waitForToast("Has alcanzado el límite máximo de publicaciones")
    }

    @Test
    fun aCompletedPurchaseReachesTheServerAndTheCacheAndIsConsumed() {
        val userId = newUser()
        openDialog(userId)
        // Arms one purchase, so only the next click completes as PURCHASED.
        BillingClient.completeNextPurchase()
        // Row 3 is the 50 bundle, as the counts of 50 below show.
        buy(3)
        waitForToast(main.getString(R.string.purchase_success))
        waitUntil { PreferenceManager.getTotalPublicationsPurchased() == 50 }
        assertEquals(50, PreferenceManager.getCachedRemainingPublications())
        assertEquals(50, status(userId).totalPublicationsPurchased)
        assertEquals(listOf("publications_bundle_50"), status(userId).userData!!.purchasedProducts)

        var owned: List<Purchase>? = null
        // A separate client sees the same owned purchases, because the billing client keeps them
        // in one process-wide list; the query runs only after setup finishes.
        val client = BillingClient.newBuilder(main).setListener { _, _ -> }.build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()) { _, list -> owned = list }
            }
            override fun onBillingServiceDisconnected() {}
        })
        waitUntil { owned != null }
        // Empty means the app consumed the purchase, which removes it from that list.
        assertTrue(owned!!.isEmpty())
    }

    @Test
    fun theRewardedAdAddsOnePublicationOncePerDay() {
        val userId = newUser()
        openDialog(userId)
        buy(0)
        waitForToast(main.getString(R.string.rewarded_ad_success))
        assertEquals(1, status(userId).remainingPublications)
        // The rewarded button is disabled once the day's reward has been used.
        waitUntil { rowView(0)!!.findViewById<Button>(R.id.btnPurchase)!!.isEnabled.not() }

        // Calls the manager directly because the button is disabled, to show the limit holds there
        // too.
        dialog.rewardedAdManager.showAd(main)
        waitForToast("Daily limit reached")
        assertEquals(1, status(userId).remainingPublications)
        assertFalse(dialog.rewardedAdManager.canShowRewardedAd())
    }
}
