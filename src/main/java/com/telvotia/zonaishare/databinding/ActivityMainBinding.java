package com.telvotia.zonaishare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.telvotia.zonaishare.R;

/**
 * Typed holder for each view with an id in activity_main. bind only constructs it after every
 * lookup succeeded, so each public field is non-null and callers need no null checks.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final FrameLayout adContainer;
    public final AdView adView;
    public final Button btnReload;
    public final LinearLayout configButtonsGroup;
    public final LinearLayout errorOverlay;
    public final FloatingActionButton fabAdConsent;
    public final FloatingActionButton fabBuyPublications;
    public final FloatingActionButton fabRemoveAds;
    public final ImageView ivLoadingLogo;
    public final FrameLayout loadingOverlay;
    public final ProgressBar loadingProgressBar;
    public final ProgressBar progressBar;
    private final ConstraintLayout rootView;
    public final TextView tvLoadingText;
    public final WebView webView;

    private ActivityMainBinding(ConstraintLayout constraintLayout, FrameLayout frameLayout, AdView adView, Button button, LinearLayout linearLayout, LinearLayout linearLayout2, FloatingActionButton floatingActionButton, FloatingActionButton floatingActionButton2, FloatingActionButton floatingActionButton3, ImageView imageView, FrameLayout frameLayout2, ProgressBar progressBar, ProgressBar progressBar2, TextView textView, WebView webView) {
        this.rootView = constraintLayout;
        this.adContainer = frameLayout;
        this.adView = adView;
        this.btnReload = button;
        this.configButtonsGroup = linearLayout;
        this.errorOverlay = linearLayout2;
        this.fabAdConsent = floatingActionButton;
        this.fabBuyPublications = floatingActionButton2;
        this.fabRemoveAds = floatingActionButton3;
        this.ivLoadingLogo = imageView;
        this.loadingOverlay = frameLayout2;
        this.loadingProgressBar = progressBar;
        this.progressBar = progressBar2;
        this.tvLoadingText = textView;
        this.webView = webView;
    }

    /**
     * Returns the same view that was passed to bind, i.e. the layout root, not any parent it was
     * added to.
     */
    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * No parent is given, so the root's layout attributes are not resolved against a container and
     * nothing is attached.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The layout is always inflated detached and then added by hand, so bind always receives the
     * layout root rather than the parent. When attachToParent is true, viewGroup must be non-null
     * or addView throws NullPointerException.
     */
    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_main, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Looks up fourteen required child views in a fixed order and stops at the first one that is
     * absent. The passed view must itself be a ConstraintLayout, and each child must match its
     * declared type; otherwise the casts throw ClassCastException.
     */
    public static ActivityMainBinding bind(View view) {
        // missingId is moved to the next id just before each lookup. When a lookup returns null it
        // already holds that view's id, so the exception names exactly the first missing view.
        // Reordering the lookups changes which name is reported when several are absent.
        int missingId = R.id.adContainer;
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.adContainer);
        if (frameLayout != null) {
            missingId = R.id.adView;
            AdView adView = (AdView) ViewBindings.findChildViewById(view, R.id.adView);
            if (adView != null) {
                missingId = R.id.btnReload;
                Button button = (Button) ViewBindings.findChildViewById(view, R.id.btnReload);
                if (button != null) {
                    missingId = R.id.configButtonsGroup;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.configButtonsGroup);
                    if (linearLayout != null) {
                        missingId = R.id.errorOverlay;
                        LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, R.id.errorOverlay);
                        if (linearLayout2 != null) {
                            missingId = R.id.fabAdConsent;
                            FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.fabAdConsent);
                            if (floatingActionButton != null) {
                                missingId = R.id.fabBuyPublications;
                                FloatingActionButton floatingActionButton2 = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.fabBuyPublications);
                                if (floatingActionButton2 != null) {
                                    missingId = R.id.fabRemoveAds;
                                    FloatingActionButton floatingActionButton3 = (FloatingActionButton) ViewBindings.findChildViewById(view, R.id.fabRemoveAds);
                                    if (floatingActionButton3 != null) {
                                        missingId = R.id.ivLoadingLogo;
                                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.ivLoadingLogo);
                                        if (imageView != null) {
                                            missingId = R.id.loadingOverlay;
                                            FrameLayout frameLayout2 = (FrameLayout) ViewBindings.findChildViewById(view, R.id.loadingOverlay);
                                            if (frameLayout2 != null) {
                                                missingId = R.id.loadingProgressBar;
                                                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.loadingProgressBar);
                                                if (progressBar != null) {
                                                    missingId = R.id.progressBar;
                                                    ProgressBar progressBar2 = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                                                    if (progressBar2 != null) {
                                                        missingId = R.id.tvLoadingText;
                                                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.tvLoadingText);
                                                        if (textView != null) {
                                                            missingId = R.id.webView;
                                                            WebView webView = (WebView) ViewBindings.findChildViewById(view, R.id.webView);
                                                            if (webView != null) {
                                                                return new ActivityMainBinding((ConstraintLayout) view, frameLayout, adView, button, linearLayout, linearLayout2, floatingActionButton, floatingActionButton2, floatingActionButton3, imageView, frameLayout2, progressBar, progressBar2, textView, webView);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into a
        // readable name, e.g. "com.telvotia.zonaishare:id/adView" when everything before adView
        // was found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
