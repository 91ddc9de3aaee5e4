package com.telvotia.zonaishare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvotia.zonaishare.R;

/**
 * Binding for activity_splash. ivLogo, progressBar and tvLoading are all non-null after bind
 * returns.
 */
public final class ActivitySplashBinding implements ViewBinding {
    public final ImageView ivLogo;
    public final ProgressBar progressBar;
    private final ConstraintLayout rootView;
    public final TextView tvLoading;

    private ActivitySplashBinding(ConstraintLayout constraintLayout, ImageView imageView, ProgressBar progressBar, TextView textView) {
        this.rootView = constraintLayout;
        this.ivLogo = imageView;
        this.progressBar = progressBar;
        this.tvLoading = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivitySplashBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates detached and attaches by hand. viewGroup must be non-null when attachToParent is
     * true.
     */
    public static ActivitySplashBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_splash, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Checks ivLogo, progressBar and tvLoading in that order. The root must be a ConstraintLayout.
     */
    public static ActivitySplashBinding bind(View view) {
        int missingId = R.id.ivLogo;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.ivLogo);
        if (imageView != null) {
            missingId = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
            if (progressBar != null) {
                missingId = R.id.tvLoading;
                TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvLoading);
                if (textView != null) {
                    return new ActivitySplashBinding((ConstraintLayout) view, imageView, progressBar, textView);
                }
            }
        }
        // Names the first view whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
