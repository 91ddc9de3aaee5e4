/*
 * Connects the views of the purchase dialog layout to typed fields. inflate builds the view tree
 * from R.layout.dialog_purchase and passes it to bind. bind looks up the close button, the
 * progress bar and the purchase list by id, in that fixed order. If all three are found, it wraps
 * them together with the root, which must be a ConstraintLayout or the cast fails; otherwise it
 * throws a NullPointerException naming the first id it could not find.
 */
package com.telvotia.zonaishare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvotia.zonaishare.R;

/**
 * Binding for dialog_purchase. Every public field is non-null once bind returns.
 */
public final class DialogPurchaseBinding implements ViewBinding {
    public final ImageButton btnClose;
    public final ProgressBar progressBar;
    public final RecyclerView recyclerViewPurchases;
    private final ConstraintLayout rootView;

    private DialogPurchaseBinding(ConstraintLayout rootView, ImageButton btnClose, ProgressBar progressBar, RecyclerView recyclerViewPurchases) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.progressBar = progressBar;
        this.recyclerViewPurchases = recyclerViewPurchases;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static DialogPurchaseBinding inflate(LayoutInflater layoutInflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(layoutInflater, null, false);
    }

    public static DialogPurchaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // The parent is passed only so the inflater can make layout params that fit it. Attaching
        // is done by the addView below, so attachToParent true needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.dialog_purchase, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static DialogPurchaseBinding bind(View view) {
        // missingId is moved forward before each lookup, so when a lookup fails it still holds
        // that view's id; with btnClose present and progressBar absent, the message names
        // progressBar.
        int missingId = R.id.btnClose;
        ImageButton btnClose = (ImageButton) ViewBindings.findChildViewById(view, R.id.btnClose);
        if (btnClose != null) {
            missingId = R.id.progressBar;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
            if (progressBar != null) {
                missingId = R.id.recyclerViewPurchases;
                RecyclerView recyclerViewPurchases = (RecyclerView) ViewBindings.findChildViewById(view, R.id.recyclerViewPurchases);
                if (recyclerViewPurchases != null) {
                    return new DialogPurchaseBinding((ConstraintLayout) view, btnClose, progressBar, recyclerViewPurchases);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
