/*
 * Supplies the pages of the tutorial ViewPager2. Each list entry holds a drawable, a title string
 * and a description string, and each position shows the entry at the same index.
 * onCreateViewHolder inflates one page layout per holder, and onBindViewHolder copies the chosen
 * entry's image and texts into it.
 */
package com.telvotia.zonaishare.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telvotia.zonaishare.R
import com.telvotia.zonaishare.databinding.ItemTutorialPageBinding

/**
 * The six tutorial pages: image, title and description of each.
 */
class TutorialPagerAdapter : RecyclerView.Adapter<TutorialPagerAdapter.PageViewHolder>() {

    /**
     * The order of this list is the order of the pages, and getItemCount follows its size, so
     * adding an entry adds a page.
     */
    private val pages = listOf(
        Triple(R.drawable.tutorial1, R.string.tutorial_title_1, R.string.tutorial_desc_1),
        Triple(R.drawable.tutorial2, R.string.tutorial_title_2, R.string.tutorial_desc_2),
        Triple(R.drawable.tutorial3, R.string.tutorial_title_3, R.string.tutorial_desc_3),
        Triple(R.drawable.tutorial4, R.string.tutorial_title_4, R.string.tutorial_desc_4),
        Triple(R.drawable.tutorial5, R.string.tutorial_title_5, R.string.tutorial_desc_5),
        Triple(R.drawable.tutorial6, R.string.tutorial_title_6, R.string.tutorial_desc_6)
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        // attachToParent is false because RecyclerView attaches the holder's view itself.
        val binding = ItemTutorialPageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PageViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        holder.bind(pages[position])
    }

    override fun getItemCount(): Int = pages.size

    class PageViewHolder(private val binding: ItemTutorialPageBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(page: Triple<Int, Int, Int>) {
            binding.ivTutorialImage.setImageResource(page.first)
            binding.tvTutorialTitle.setText(page.second)
            binding.tvTutorialDescription.setText(page.third)
        }
    }
}
