/*
 * Shows a dialog that lists in-app products and lets the user buy them through BillingManager or
 * earn publications by watching a rewarded ad, while reporting how close the user is to their
 * publication limit. onViewCreated builds the adapter and list, creates the billing and ad
 * managers, then fetches the user's status from PurchaseRepository. BillingManager later calls
 * onBillingSetupFinished, which loads product details and swaps the spinner for the list. Purchase
 * and reward callbacks run checkUserStatus again, so the adapter flags and the counts cached in
 * PreferenceManager are refreshed. Callbacks are posted through activity?.runOnUiThread, so they
 * do nothing once the fragment has no activity.
 */
package com.telvotia.zonaishare.ui

import android.app.Dialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.Purchase
import com.telvotia.zonaishare.R
import com.telvotia.zonaishare.billing.BillingManager
import com.telvotia.zonaishare.databinding.DialogPurchaseBinding
import com.telvotia.zonaishare.repository.PurchaseRepository
import com.telvotia.zonaishare.services.PurchaseService
import com.telvotia.zonaishare.services.RewardedAdManager
import com.telvotia.zonaishare.ui.adapters.PurchaseAdapter
import com.telvotia.zonaishare.utils.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PurchaseDialogFragment : DialogFragment(), BillingManager.BillingListener, RewardedAdManager.RewardedAdListener {

    companion object {
        const val TAG = "PurchaseDialogFragment"

        fun newInstance(): PurchaseDialogFragment {
            return PurchaseDialogFragment()
        }
    }

    private var _binding: DialogPurchaseBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in initializeBilling, so onDestroyView checks isInitialized before destroying it.
     */
    private lateinit var billingManager: BillingManager
    /**
     * Set in setupUI. Its purchase lambda reads billingManager, which is assigned only afterwards,
     * so that lambda may run only once onViewCreated has finished.
     */
    lateinit var purchaseAdapter: PurchaseAdapter
    private val purchaseRepository = PurchaseRepository()
    private val purchaseService = PurchaseService()
    lateinit var rewardedAdManager: RewardedAdManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPurchaseBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters. setupUI must run before initializeBilling because billing callbacks
        // use purchaseAdapter and binding. checkUserStatus runs last because its main-thread block
        // reads rewardedAdManager.
        setupUI()
        initializeBilling()
        checkUserStatus()
    }

    private fun setupUI() {
        // The first lambda gets a product id and starts the purchase flow for it; the second
        // handles the rewarded-ad entry.
        purchaseAdapter = PurchaseAdapter(
            { productId ->
                billingManager.launchPurchaseFlow(requireActivity(), productId)
            },
            {
                showRewardedAd()
            }
        )

        binding.recyclerViewPurchases.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = purchaseAdapter
        }

        binding.btnClose.setOnClickListener {
            dismiss()
        }

        // The spinner stays visible until onBillingSetupFinished or showError changes these flags.
        binding.progressBar.isVisible = true
        binding.recyclerViewPurchases.isVisible = false
    }

    private fun initializeBilling() {
        billingManager = BillingManager(requireContext(), this)
        rewardedAdManager = RewardedAdManager(requireContext()).apply {
            setListener(this@PurchaseDialogFragment)
        }
        // The ad is preloaded so it can be shown at once when the user taps the rewarded option.
        rewardedAdManager.loadAd()
    }

    private fun checkUserStatus() {
        val userId = PreferenceManager.getUserId()
        // A non-positive id means no stored user, so nothing is fetched and the adapter keeps its
        // default flags.
        if (userId <= 0) return

        // The network call runs on the IO dispatcher; adapter and toast work switches to Main
        // below.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val result = purchaseRepository.getUserStatus(userId.toString())
                // A failed Result caches and shows nothing; only thrown exceptions reach the log.
                if (result.isSuccess) {
                    val status = result.getOrThrow()
                    val hasFirstPublications = status.hasFirstPublications
                    val publicationsPurchased = status.totalPublicationsPurchased
                    // A missing limit falls back to 1000 for the checks and the cache below.
                    val publicationsLimit = status.maxPublicationsLimit ?: 1000
                    val noAdsPurchased = status.noAdsPurchased
                    val purchasedProducts = status.userData?.purchasedProducts ?: emptyList()

                    // The counts are cached before any UI work, so they are stored even if the
                    // Main block later fails.
                    PreferenceManager.setCachedRemainingPublications(status.remainingPublications)
                    PreferenceManager.setTotalPublicationsPurchased(publicationsPurchased)
                    PreferenceManager.setPublicationsLimit(publicationsLimit)

                    withContext(Dispatchers.Main) {
                        purchaseAdapter.setHasFirstPublications(hasFirstPublications)
                        purchaseAdapter.setPurchasedProducts(purchasedProducts)
                        purchaseAdapter.setNoAdsPurchased(noAdsPurchased)
                        purchaseAdapter.setCanShowRewardedAd(rewardedAdManager.canShowRewardedAd())

                        // With limit 1000: 990 or more purchased shows the at-limit toast, 900 to
                        // 989 shows the near-limit toast, and below 900 shows nothing. The
                        // stricter check comes first, so it wins.
                        if (publicationsPurchased >= publicationsLimit - 10) {
                            Toast.makeText(
                                context,
                                getString(R.string.purchase_at_limit),
                                Toast.LENGTH_LONG
                            ).show()
                        } else if (publicationsPurchased >= publicationsLimit - 100) {
                            Toast.makeText(
                                context,
                                getString(R.string.purchase_near_limit),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("PurchaseDialogFragment", "Error checking user status: ${e.message}")
            }
        }
    }

    // BillingListener interface
    override fun onBillingSetupFinished() {
        // These ids go to getProductDetails; the adapter shows whatever list the callback returns.
        val productIds = listOf(
            "first_publications_15",
            "additional_publications_10",
            "publications_bundle_50",
            "publications_bundle_100",
            "remove_ads"
        )

        billingManager.getProductDetails(productIds) { products ->
            activity?.runOnUiThread {
                binding.progressBar.isVisible = false
                binding.recyclerViewPurchases.isVisible = true

                // An empty list is treated as an error, and showError hides both the spinner and
                // the list.
                if (products.isNotEmpty()) {
                    purchaseAdapter.updateProducts(products)
                } else {
                    showError("No se pudieron cargar los productos")
                }
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        // Hides the list through showError even if products were already shown.
        showError("Servicio de facturación desconectado")
    }

    override fun onPurchaseSuccess(purchase: Purchase) {
        activity?.runOnUiThread {
            // Fetches the status again so the adapter reflects the new purchase, for example the
            // first-publications or no-ads flags.
            checkUserStatus()
            Toast.makeText(
                context,
                getString(R.string.purchase_success),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onPurchaseError(error: String) {
        activity?.runOnUiThread {
            Toast.makeText(
                context,
                error,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onPurchaseCancelled() {
        activity?.runOnUiThread {
            Toast.makeText(
                context,
                getString(R.string.purchase_cancelled),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun showError(message: String) {
        activity?.runOnUiThread {
            binding.progressBar.isVisible = false
            // Both views are hidden, so the dialog is left with only the close button.
            binding.recyclerViewPurchases.isVisible = false
            Toast.makeText(
                context,
                message,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun showRewardedAd() {
        // If no ad is ready, the user is told and a new load starts. onAdLoaded is empty, so the
        // user must tap again once the ad loads.
        if (rewardedAdManager.isAdLoaded()) {
            rewardedAdManager.showAd(requireActivity())
        } else {
            Toast.makeText(
                context,
                getString(R.string.rewarded_ad_loading),
                Toast.LENGTH_SHORT
            ).show()
            rewardedAdManager.loadAd()
        }
    }

    // RewardedAdListener interface
    override fun onAdLoaded() {}

    override fun onAdFailedToLoad(error: String) {
        activity?.runOnUiThread {
            Toast.makeText(
                context,
                getString(R.string.rewarded_ad_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onAdShowed() {}

    override fun onAdFailedToShow(error: String) {
        activity?.runOnUiThread {
            Toast.makeText(
                context,
                error,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    override fun onAdDismissed() {}

    override fun onRewarded(publicationsAdded: Int) {
        activity?.runOnUiThread {
            Toast.makeText(
                context,
                getString(R.string.rewarded_ad_success),
                Toast.LENGTH_LONG
            ).show()
            // Refreshes counts after the reward, then asks the manager again whether another
            // rewarded ad may be offered.
            checkUserStatus()
            purchaseAdapter.setCanShowRewardedAd(rewardedAdManager.canShowRewardedAd())
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Needed because billingManager is lateinit and may never have been assigned if the view
        // was torn down early.
        if (::billingManager.isInitialized) {
            billingManager.destroy()
        }
        // Dropped last so destroy runs while the view references still exist; later binding reads
        // will throw.
        _binding = null
    }
}
