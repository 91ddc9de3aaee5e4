// Stand-in for the Play Billing client: hears a consume call, not the vendor's library.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
