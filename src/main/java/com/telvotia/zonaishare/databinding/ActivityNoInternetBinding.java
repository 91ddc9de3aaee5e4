package com.telvotia.zonaishare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvotia.zonaishare.R;

/**
 * Binding for activity_no_internet. Every public field is non-null once bind returns.
 */
public final class ActivityNoInternetBinding implements ViewBinding {
    public final Button btnExit;
    public final Button btnRetry;
    public final LinearLayout buttonContainer;
    public final CardView logoContainer;
    public final TextView messageText;
    private final ConstraintLayout rootView;
    public final TextView titleText;

    private ActivityNoInternetBinding(ConstraintLayout constraintLayout, Button button, Button button2, LinearLayout linearLayout, CardView cardView, TextView textView, TextView textView2) {
        this.rootView = constraintLayout;
        this.btnExit = button;
        this.btnRetry = button2;
        this.buttonContainer = linearLayout;
        this.logoContainer = cardView;
        this.messageText = textView;
        this.titleText = textView2;
    }

    @Override // androidx.viewbinding.ViewBinding
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityNoInternetBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates detached, then adds the view to viewGroup by hand when asked. viewGroup must be
     * non-null in that case, or addView throws.
     */
    public static ActivityNoInternetBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_no_internet, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Six children are required, checked from btnExit through titleText. The root must be a
     * ConstraintLayout or the final cast fails.
     */
    public static ActivityNoInternetBinding bind(View view) {
        // Updated before each lookup so the exception names the first missing view. For example,
        // if btnExit exists but btnRetry does not, the message names btnRetry.
        int missingId = R.id.btnExit;
        Button button = (Button) ViewBindings.findChildViewById(view, R.id.btnExit);
        if (button != null) {
            missingId = R.id.btnRetry;
            Button button2 = (Button) ViewBindings.findChildViewById(view, R.id.btnRetry);
            if (button2 != null) {
                missingId = R.id.buttonContainer;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, R.id.buttonContainer);
                if (linearLayout != null) {
                    missingId = R.id.logoContainer;
                    CardView cardView = (CardView) ViewBindings.findChildViewById(view, R.id.logoContainer);
                    if (cardView != null) {
                        missingId = R.id.messageText;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.messageText);
                        if (textView != null) {
                            missingId = R.id.titleText;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, R.id.titleText);
                            if (textView2 != null) {
                                return new ActivityNoInternetBinding((ConstraintLayout) view, button, button2, linearLayout, cardView, textView, textView2);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
