/*
 * Connects the views of one purchase row to typed fields: the buy button, icon, badge,
 * description, price and title. inflate builds the row from R.layout.item_purchase and passes it
 * to bind. bind finds the six views by id one after another and builds the binding only when every
 * one of them exists. A missing view ends the search with a NullPointerException that names it,
 * and a root that is not a ConstraintLayout fails the cast.
 */
package com.telvotia.zonaishare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvotia.zonaishare.R;

/**
 * Binding for item_purchase. Every public field is non-null once bind returns.
 */
public final class ItemPurchaseBinding implements ViewBinding {
    public final Button btnPurchase;
    public final ImageView ivIcon;
    private final ConstraintLayout rootView;
    public final TextView tvBadge;
    public final TextView tvDescription;
    public final TextView tvPrice;
    public final TextView tvTitle;

    private ItemPurchaseBinding(ConstraintLayout rootView, Button btnPurchase, ImageView ivIcon, TextView tvBadge, TextView tvDescription, TextView tvPrice, TextView tvTitle) {
        this.rootView = rootView;
        this.btnPurchase = btnPurchase;
        this.ivIcon = ivIcon;
        this.tvBadge = tvBadge;
        this.tvDescription = tvDescription;
        this.tvPrice = tvPrice;
        this.tvTitle = tvTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ItemPurchaseBinding inflate(LayoutInflater layoutInflater) {
        // No parent is given, so the row root is built without container layout params and stays
        // detached.
        return inflate(layoutInflater, null, false);
    }

    public static ItemPurchaseBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here and attaching is left to the addView below, so a list
        // adapter can pass its parent with attachToParent false and let RecyclerView attach the
        // row.
        View inflate = layoutInflater.inflate(R.layout.item_purchase, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public static ItemPurchaseBinding bind(View view) {
        // missingId always holds the id of the lookup in progress. With tvPrice absent,
        // btnPurchase through tvDescription are found and the exception names tvPrice; tvTitle is
        // never looked up.
        int missingId = R.id.btnPurchase;
        Button btnPurchase = (Button) ViewBindings.findChildViewById(view, R.id.btnPurchase);
        if (btnPurchase != null) {
            missingId = R.id.ivIcon;
            ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.ivIcon);
            if (ivIcon != null) {
                missingId = R.id.tvBadge;
                TextView tvBadge = (TextView) ViewBindings.findChildViewById(view, R.id.tvBadge);
                if (tvBadge != null) {
                    missingId = R.id.tvDescription;
                    TextView tvDescription = (TextView) ViewBindings.findChildViewById(view, R.id.tvDescription);
                    if (tvDescription != null) {
                        missingId = R.id.tvPrice;
                        TextView tvPrice = (TextView) ViewBindings.findChildViewById(view, R.id.tvPrice);
                        if (tvPrice != null) {
                            missingId = R.id.tvTitle;
                            TextView tvTitle = (TextView) ViewBindings.findChildViewById(view, R.id.tvTitle);
                            if (tvTitle != null) {
                                return new ItemPurchaseBinding((ConstraintLayout) view, btnPurchase, ivIcon, tvBadge, tvDescription, tvPrice, tvTitle);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
