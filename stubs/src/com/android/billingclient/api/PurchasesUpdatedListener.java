// Stand-in for the Play Billing client: hears the outcome of purchase flows, not the vendor's library.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
