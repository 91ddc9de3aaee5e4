// Stand-in for the Play Billing client: hears an acknowledge call, not the vendor's library.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
