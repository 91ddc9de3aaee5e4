// Stand-in for the Play Billing client: pending-purchase options (ignored), not the vendor's library.
package com.android.billingclient.api;

public final class PendingPurchasesParams {

    private PendingPurchasesParams() {}

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private Builder() {}

        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
