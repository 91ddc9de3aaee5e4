/*
 * Lists in-app purchase offers in a RecyclerView, with a fixed rewarded-ad row at position 0
 * followed by one row per ProductDetails. Callers push state through the setters: the product
 * list, whether the first pack and no-ads are owned, and whether a rewarded ad can be shown. Each
 * setter triggers a full rebind. Both row kinds inflate the same ItemPurchaseBinding layout.
 * PurchaseViewHolder maps known product ids to texts and icons and decides whether the buy button
 * is usable, while RewardedAdViewHolder enables or disables its button from canShowRewardedAd.
 * Taps are only reported outward, as a product id or a bare rewarded-ad event.
 */
package com.telvotia.zonaishare.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.ProductDetails
import com.telvotia.zonaishare.R
import com.telvotia.zonaishare.databinding.ItemPurchaseBinding
import com.telvotia.zonaishare.utils.PreferenceManager

/**
 * Receives the productId of the tapped product row; the rewarded-ad callback takes no arguments.
 */
class PurchaseAdapter(
    private val onPurchaseClick: (String) -> Unit,
    private val onRewardedAdClick: () -> Unit // Callback para anuncios recompensados
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Kept in the order given, with adapter row i + 1 showing products[i], since row 0 is the
     * rewarded-ad row.
     */
    private var products: List<ProductDetails> = emptyList()
    private var hasFirstPublications = false
    private var purchasedProducts = mutableListOf<String>()
    private var noAdsPurchased = false
    private var canShowRewardedAd = false

    companion object {
        private const val VIEW_TYPE_REWARDED_AD = 0
        private const val VIEW_TYPE_PRODUCT = 1
    }

    fun updateProducts(newProducts: List<ProductDetails>) {
        products = newProducts
        // notifyDataSetChanged rebinds every row, including the rewarded-ad row, so each setter
        // refreshes the whole list.
        notifyDataSetChanged()
    }

    fun setHasFirstPublications(hasFirstPack: Boolean) {
        hasFirstPublications = hasFirstPack
        notifyDataSetChanged()
    }

    fun setPurchasedProducts(products: List<String>) {
        purchasedProducts.clear()
        purchasedProducts.addAll(products)
        notifyDataSetChanged()
    }

    fun setNoAdsPurchased(purchased: Boolean) {
        noAdsPurchased = purchased
        notifyDataSetChanged()
    }

    // Actualiza la disponibilidad del botón de anuncios recompensados
    fun setCanShowRewardedAd(canShow: Boolean) {
        canShowRewardedAd = canShow
        notifyDataSetChanged()
    }

    /**
     * Both branches inflate the same layout; viewType only picks the holder class, and
     * onBindViewHolder dispatches on that class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_REWARDED_AD -> {
                val binding = ItemPurchaseBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                RewardedAdViewHolder(binding)
            }
            else -> {
                val binding = ItemPurchaseBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                PurchaseViewHolder(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is RewardedAdViewHolder -> holder.bind()
            is PurchaseViewHolder -> {
                // Example: adapter position 3 shows products[2]. If the index is out of range,
                // bind is skipped and the row keeps whatever it showed before.
                val productPosition = position - 1 // Ajustar por la posición del anuncio recompensado
                if (productPosition >= 0 && productPosition < products.size) {
                    holder.bind(products[productPosition])
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // An empty product list still gives one row, the rewarded-ad row.
        return products.size + 1 // +1 para el elemento de anuncios recompensados
    }

    override fun getItemViewType(position: Int): Int {
        // Only position 0 is the ad row; every other position is treated as a product.
        return if (position == 0) VIEW_TYPE_REWARDED_AD else VIEW_TYPE_PRODUCT
    }

    inner class PurchaseViewHolder(private val binding: ItemPurchaseBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(product: ProductDetails) {
            val context = binding.root.context

            // Configurar UI según el tipo de producto
            when (product.productId) {
                "first_publications_15" -> {
                    binding.tvTitle.text = context.getString(R.string.purchase_first_15_title)
                    binding.tvDescription.text = context.getString(R.string.purchase_first_15_desc)
                    binding.ivIcon.setImageResource(R.drawable.ic_first_purchase)
                    binding.tvBadge.text = context.getString(R.string.purchase_best_value)
                    binding.tvBadge.visibility = View.VISIBLE

                    // Si ya se compró, deshabilitar el botón
                    if (hasFirstPublications) {
                        binding.btnPurchase.text = context.getString(R.string.purchase_purchased)
                        binding.btnPurchase.isEnabled = false
                        binding.btnPurchase.alpha = 0.6f
                        // Returning here skips the limit check, the price and the click listener,
                        // so an owned first pack shows only the disabled purchased button.
                        return // Salir temprano, no configurar click listener
                    }
                }
                "publications_bundle_50" -> {
                    binding.tvTitle.text = context.getString(R.string.purchase_bundle_50_title)
                    binding.tvDescription.text = context.getString(R.string.purchase_bundle_50_desc)
                    binding.ivIcon.setImageResource(R.drawable.ic_bundle_purchase)
                    binding.tvBadge.text = context.getString(R.string.purchase_popular)
                    binding.tvBadge.visibility = View.VISIBLE
                }
                "additional_publications_10" -> {
                    binding.tvTitle.text = context.getString(R.string.purchase_additional_10_title)
                    binding.tvDescription.text = context.getString(R.string.purchase_additional_10_desc)
                    binding.ivIcon.setImageResource(R.drawable.ic_additional_purchase)
                    binding.tvBadge.visibility = View.GONE
                }
                "publications_bundle_100" -> {
                    binding.tvTitle.text = context.getString(R.string.purchase_bundle_100_title)
                    binding.tvDescription.text = context.getString(R.string.purchase_bundle_100_desc)
                    binding.ivIcon.setImageResource(R.drawable.ic_bundle_purchase)
                    binding.tvBadge.visibility = View.GONE
                }
                "remove_ads" -> {
                    binding.tvTitle.text = context.getString(R.string.purchase_remove_ads_title)
                    binding.tvDescription.text = context.getString(R.string.purchase_remove_ads_desc)
                    binding.ivIcon.setImageResource(R.drawable.ic_no_ads)
                    binding.tvBadge.visibility = View.GONE

                    // Si ya se compró, deshabilitar el botón
                    if (noAdsPurchased) {
                        binding.btnPurchase.text = context.getString(R.string.purchase_purchased)
                        binding.btnPurchase.isEnabled = false
                        binding.btnPurchase.alpha = 0.6f
                        // Returning here likewise skips the price and the listener for an owned
                        // remove-ads row.
                        return // Salir temprano
                    }
                }
            }

            // Verificación de límites
            val isPublicationPack = when (product.productId) {
                "first_publications_15",
                "publications_bundle_50",
                "additional_publications_10",
                "publications_bundle_100" -> true
                else -> false
            }

            // Si es un pack de publicaciones, verificar límites
            if (isPublicationPack) {
                // Blocks all four packs once the total is within 10 of the limit, whatever the
                // pack's own size. Example: with a limit of 100, a total of 90 disables the
                // button, while 89 leaves it buyable.
                if (PreferenceManager.getTotalPublicationsPurchased() >=
                    PreferenceManager.getPublicationsLimit() - 10) { // Espacio para al menos un paquete pequeño
                    binding.btnPurchase.text = context.getString(R.string.purchase_limit_reached)
                    binding.btnPurchase.isEnabled = false
                    binding.btnPurchase.alpha = 0.6f
                    return
                }
            }

            // Configurar precio
            product.oneTimePurchaseOfferDetails?.let {
                // Only set when one-time offer details exist; otherwise tvPrice keeps its previous
                // text.
                binding.tvPrice.text = it.formattedPrice
            }

            binding.btnPurchase.setOnClickListener {
                onPurchaseClick(product.productId)
            }

            // Restaurar apariencia normal
            binding.btnPurchase.isEnabled = true
            // Views are recycled, so a row dimmed and disabled by an earlier bind must be restored
            // to full alpha, enabled and the buy label here.
            binding.btnPurchase.alpha = 1.0f
            binding.btnPurchase.text = context.getString(R.string.purchase_buy)
        }
    }

    // ViewHolder para anuncios recompensados
    inner class RewardedAdViewHolder(private val binding: ItemPurchaseBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs for row 0 on every rebind, so setCanShowRewardedAd changes take effect on the next
         * notifyDataSetChanged.
         */
        fun bind() {
            val context = binding.root.context

            // Configurar UI para anuncios recompensados
            binding.tvTitle.text = context.getString(R.string.rewarded_ad_title)
            // Uses the same icon as the first publications pack.
            binding.ivIcon.setImageResource(R.drawable.ic_first_purchase)
            binding.tvPrice.text = context.getString(R.string.rewarded_ad_free)

            // Configurar según disponibilidad
            if (canShowRewardedAd) {
                binding.tvDescription.text = context.getString(R.string.rewarded_ad_description)
                binding.btnPurchase.text = context.getString(R.string.rewarded_ad_watch)
                binding.btnPurchase.isEnabled = true
                binding.btnPurchase.alpha = 1.0f
                binding.tvBadge.text = context.getString(R.string.rewarded_ad_free)
                binding.tvBadge.visibility = View.VISIBLE
                // This holder sets tvPrice visibility in both branches, showing the free label
                // only when the ad is available.
                binding.tvPrice.visibility = View.VISIBLE

                binding.btnPurchase.setOnClickListener {
                    onRewardedAdClick()
                }
            } else {
                binding.tvDescription.text = context.getString(R.string.rewarded_ad_description_limit_reached)
                binding.btnPurchase.text = context.getString(R.string.rewarded_ad_limit_reached)
                binding.btnPurchase.isEnabled = false
                binding.btnPurchase.alpha = 0.6f
                binding.tvBadge.visibility = View.GONE
                binding.tvPrice.visibility = View.GONE

                // Removes any listener left from an earlier available state, so the disabled row
                // cannot trigger onRewardedAdClick.
                binding.btnPurchase.setOnClickListener(null)
            }
        }
    }
}
