/*
 * Shows a full-screen dialog tutorial in which a ViewPager2 pages through the slides of a
 * TutorialPagerAdapter, with a row of dot images and Skip, Previous and Next buttons kept in step
 * with the selected page. onViewCreated wires the pager, then the buttons, then draws the dots for
 * page 0. After that, the page-change callback is the one place that updates currentPage, the dots
 * and the button state. Skip, or Next on the last page, records the tutorial as shown through
 * PreferenceManager and dismisses the dialog.
 */
package com.telvotia.zonaishare.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.viewpager2.widget.ViewPager2
import com.telvotia.zonaishare.R
import com.telvotia.zonaishare.databinding.FragmentTutorialBinding
import com.telvotia.zonaishare.ui.adapters.TutorialPagerAdapter
import com.telvotia.zonaishare.utils.PreferenceManager

class TutorialFragment : DialogFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so the non-null binding getter below
     * throws if it is used outside the view's lifetime.
     */
    private var _binding: FragmentTutorialBinding? = null
    private val binding get() = _binding!!
    private lateinit var adapter: TutorialPagerAdapter
    private lateinit var dotsIndicator: Array<ImageView>
    /**
     * Selected page index, written only by onPageSelected; the Next and Previous handlers read it
     * to choose the target page.
     */
    private var currentPage = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTutorialBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The order matters: setupButtons and setupDots read adapter.itemCount, so setupViewPager
        // must create the lateinit adapter first or they throw.
        setupViewPager()
        setupButtons()
        setupDots(0)
    }

    private fun setupViewPager() {
        adapter = TutorialPagerAdapter()
        binding.viewPager.adapter = adapter

        // Button taps only set currentItem, which also fires this callback, so swipes and taps
        // share the same update path.
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
                setupDots(position)
                updateButtons(position)
            }
        })
    }

    private fun setupButtons() {
        binding.btnSkip.setOnClickListener {
            completeTutorial()
        }

        binding.btnNext.setOnClickListener {
            // Example with 4 pages: on pages 0 to 2 Next advances one page, and on page 3
            // (itemCount - 1) it completes the tutorial.
            if (currentPage < adapter.itemCount - 1) {
                binding.viewPager.currentItem = currentPage + 1
            } else {
                completeTutorial()
            }
        }

        binding.btnPrevious.setOnClickListener {
            // Does nothing on the first page, although the button is invisible there anyway.
            if (currentPage > 0) {
                binding.viewPager.currentItem = currentPage - 1
            }
        }

        // La primera vez, el botón anterior no debe ser visible
        binding.btnPrevious.visibility = View.INVISIBLE
    }

    private fun updateButtons(position: Int) {
        // Mostrar/ocultar botón anterior según la posición
        if (position > 0) {
            binding.btnPrevious.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the button's space, so the other buttons do not
            // shift when it appears.
            binding.btnPrevious.visibility = View.INVISIBLE
        }

        // Cambiar el texto del botón Next en la última página
        if (position == adapter.itemCount - 1) {
            binding.btnNext.text = getString(R.string.tutorial_finish)
        } else {
            binding.btnNext.text = getString(R.string.tutorial_next)
        }
    }

    /**
     * Rebuilds the whole dot row on every call: it removes the old views, then adds one ImageView
     * per page, with the active drawable only at currentPosition. Example with 3 pages and
     * position 1: inactive, active, inactive.
     */
    private fun setupDots(currentPosition: Int) {
        binding.layoutDots.removeAllViews()

        val count = adapter.itemCount
        dotsIndicator = Array(count) { ImageView(context) }

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // These margins are raw pixels, 8 on the left and 8 on the right of each dot.
        params.setMargins(8, 0, 8, 0)

        for (i in dotsIndicator.indices) {
            dotsIndicator[i] = ImageView(context)
            dotsIndicator[i].setImageDrawable(
                ContextCompat.getDrawable(requireContext(),
                    if (i == currentPosition) R.drawable.tutorial_dot_active
                    else R.drawable.tutorial_dot_inactive)
            )
            binding.layoutDots.addView(dotsIndicator[i], params)
        }
    }

    /**
     * The flag is stored before dismissing, so it is saved however the tutorial is finished.
     */
    private fun completeTutorial() {
        // Marcar este tutorial como completado
        PreferenceManager.setTutorialShown(true)
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A transparent window background lets the tutorial layout's own background fill the
        // dialog.
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // The dialog window exists by onStart, and setting MATCH_PARENT both ways here makes the
        // dialog fill the screen instead of using the default dialog size.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    companion object {
        fun newInstance(): TutorialFragment {
            return TutorialFragment()
        }

        // Nombre estándar para el fragment
        const val TAG = "TutorialFragment"
    }
}
