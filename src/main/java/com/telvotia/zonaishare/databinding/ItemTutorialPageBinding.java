/*
 * Connects the image, title and description views of one tutorial page to typed fields. inflate
 * builds the page from R.layout.item_tutorial_page and passes it to bind. bind looks up the image,
 * then the description, then the title, and wraps them with the root only when all three exist.
 * Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.telvotia.zonaishare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvotia.zonaishare.R;

/**
 * Binding for item_tutorial_page. Every public field is non-null once bind returns.
 */
public final class ItemTutorialPageBinding implements ViewBinding {
    public final ImageView ivTutorialImage;
    private final ConstraintLayout rootView;
    public final TextView tvTutorialDescription;
    public final TextView tvTutorialTitle;

    private ItemTutorialPageBinding(ConstraintLayout rootView, ImageView ivTutorialImage, TextView tvTutorialDescription, TextView tvTutorialTitle) {
        this.rootView = rootView;
        this.ivTutorialImage = ivTutorialImage;
        this.tvTutorialDescription = tvTutorialDescription;
        this.tvTutorialTitle = tvTutorialTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemTutorialPageBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ItemTutorialPageBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent supplies layout params while attaching is left to the addView below;
        // TutorialPagerAdapter passes false so the pager attaches each page itself.
        View inflate = layoutInflater.inflate(R.layout.item_tutorial_page, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemTutorialPageBinding bind(View view) {
        // Setting missingId before each lookup makes the error name exactly the view that was not
        // found, for example the description when the image exists but the description does not.
        int missingId = R.id.ivTutorialImage;
        ImageView ivTutorialImage = (ImageView) ViewBindings.findChildViewById(view, R.id.ivTutorialImage);
        if (ivTutorialImage != null) {
            missingId = R.id.tvTutorialDescription;
            TextView tvTutorialDescription = (TextView) ViewBindings.findChildViewById(view, R.id.tvTutorialDescription);
            if (tvTutorialDescription != null) {
                missingId = R.id.tvTutorialTitle;
                TextView tvTutorialTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tvTutorialTitle);
                if (tvTutorialTitle != null) {
                    return new ItemTutorialPageBinding((ConstraintLayout) view, ivTutorialImage, tvTutorialDescription, tvTutorialTitle);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
