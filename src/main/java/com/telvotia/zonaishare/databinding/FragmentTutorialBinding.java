/*
 * Connects the views of the tutorial layout to typed fields: the three navigation buttons, the row
 * of dots and the ViewPager2 that holds the pages. inflate builds the tree from
 * R.layout.fragment_tutorial and passes it to bind. bind looks up the five views by id in a fixed
 * order and returns a binding only when all of them are present. The root view must be a
 * ConstraintLayout, or the cast fails.
 */
package com.telvotia.zonaishare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.telvotia.zonaishare.R;

/**
 * Binding for fragment_tutorial. Every public field is non-null once bind returns.
 */
public final class FragmentTutorialBinding implements ViewBinding {
    public final Button btnNext;
    public final Button btnPrevious;
    public final Button btnSkip;
    public final LinearLayout layoutDots;
    private final ConstraintLayout rootView;
    public final ViewPager2 viewPager;

    private FragmentTutorialBinding(ConstraintLayout rootView, Button btnNext, Button btnPrevious, Button btnSkip, LinearLayout layoutDots, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.btnSkip = btnSkip;
        this.layoutDots = layoutDots;
        this.viewPager = viewPager;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static FragmentTutorialBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static FragmentTutorialBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Inflated without attaching, so attaching happens only through addView; the parent still
        // supplies fitting layout params, and viewGroup must be non-null when attachToParent is
        // true.
        View inflate = layoutInflater.inflate(R.layout.fragment_tutorial, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static FragmentTutorialBinding bind(View view) {
        // Each missingId assignment comes before its lookup, so the exception names the first
        // missing view in the order btnNext, btnPrevious, btnSkip, layoutDots, viewPager. A layout
        // lacking both btnSkip and viewPager reports only btnSkip.
        int missingId = R.id.btnNext;
        Button btnNext = (Button) ViewBindings.findChildViewById(view, R.id.btnNext);
        if (btnNext != null) {
            missingId = R.id.btnPrevious;
            Button btnPrevious = (Button) ViewBindings.findChildViewById(view, R.id.btnPrevious);
            if (btnPrevious != null) {
                missingId = R.id.btnSkip;
                Button btnSkip = (Button) ViewBindings.findChildViewById(view, R.id.btnSkip);
                if (btnSkip != null) {
                    missingId = R.id.layoutDots;
                    LinearLayout layoutDots = (LinearLayout) ViewBindings.findChildViewById(view, R.id.layoutDots);
                    if (layoutDots != null) {
                        missingId = R.id.viewPager;
                        ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(view, R.id.viewPager);
                        if (viewPager != null) {
                            return new FragmentTutorialBinding((ConstraintLayout) view, btnNext, btnPrevious, btnSkip, layoutDots, viewPager);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; getResourceName turns the id into its full
        // package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
