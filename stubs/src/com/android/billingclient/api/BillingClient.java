// Stand-in for the Play Billing client: an in-process fake with a fixed catalogue, not the vendor's library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {}
    }

    /** The products this stand-in sells, by id. */
    private static final Map<String, ProductDetails> CATALOGUE = new LinkedHashMap<>();

    static {
        // Products and prices are fixed here, while Play Billing fetches them from Google Play for
        // the app.
        addProduct("first_publications_15", "15 publications", "$0.99");
        addProduct("additional_publications_10", "10 additional publications", "$0.99");
        addProduct("publications_bundle_50", "50 publications bundle", "$2.99");
        addProduct("publications_bundle_100", "100 publications bundle", "$4.99");
        addProduct("remove_ads", "Remove ads", "$1.99");
    }

    private static void addProduct(String id, String name, String price) {
        CATALOGUE.put(id, new ProductDetails(id, name, price));
    }

    /** Purchases owned and not consumed, shared by every client in the process. */
    private static final List<Purchase> OWNED = new ArrayList<>();

    private static boolean completeNextPurchase = false;

    /**
     * Test-only: makes the next launchBillingFlow (on any client) complete with a PURCHASED,
     * unacknowledged purchase instead of answering USER_CANCELED. Applies once.
     */
    public static synchronized void completeNextPurchase() {
        completeNextPurchase = true;
    }

    private static synchronized boolean takeCompleteNextPurchase() {
        boolean armed = completeNextPurchase;
        completeNextPurchase = false;
        return armed;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {}

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The argument is ignored and build does not require this call, unlike Play Billing, whose
         * build throws when pending purchases are not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    private boolean connected = false;
    private boolean ended = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
    }

    /** Index in OWNED of the purchase with this token, or -1; the caller holds OWNED's lock. */
    private static int ownedIndex(String token) {
        for (int i = 0; i < OWNED.size(); i++) {
            if (OWNED.get(i).getPurchaseToken().equals(token)) {
                return i;
            }
        }
        return -1;
    }

    public void startConnection(BillingClientStateListener listener) {
        post(() -> {
            if (ended) {
                return;
            }
            connected = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ended = true;
        connected = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        if (!connected) {
            BillingResult r = disconnected();
            post(() -> listener.onProductDetailsResponse(r, new QueryProductDetailsResult(new ArrayList<>())));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product p : params.getProductList()) {
            ProductDetails details = CATALOGUE.get(p.getProductId());
            if (details != null && ProductType.INAPP.equals(p.getProductType())) {
                found.add(details);
            }
        }
        QueryProductDetailsResult answer = new QueryProductDetailsResult(found);
        post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), answer));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        if (!connected) {
            BillingResult r = disconnected();
            post(() -> listener.onQueryPurchasesResponse(r, new ArrayList<>()));
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        if (ProductType.INAPP.equals(params.getProductType())) {
            synchronized (OWNED) {
                owned.addAll(OWNED);
            }
        }
        post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        List<BillingFlowParams.ProductDetailsParams> list = params.getProductDetailsParamsList();
        if (list == null || list.isEmpty()) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product details given.");
        }
        String productId = list.get(0).getProductDetails().getProductId();
        // No purchase screen is shown, unlike Play Billing: the armed flag decides the outcome at
        // once.
        if (takeCompleteNextPurchase()) {
            Purchase purchase = new Purchase(productId, Purchase.PurchaseState.PURCHASED,
                    "stand-in-token-" + UUID.randomUUID(), false);
            synchronized (OWNED) {
                OWNED.add(purchase);
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            post(() -> purchasesListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases));
        } else {
            post(() -> purchasesListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled."), null));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        if (!connected) {
            BillingResult r = disconnected();
            post(() -> listener.onAcknowledgePurchaseResponse(r));
            return;
        }
        boolean found;
        synchronized (OWNED) {
            int i = ownedIndex(params.getPurchaseToken());
            found = i >= 0;
            if (found) {
                OWNED.set(i, OWNED.get(i).acknowledged());
            }
        }
        BillingResult r = found
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token.");
        post(() -> listener.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        if (!connected) {
            BillingResult r = disconnected();
            post(() -> listener.onConsumeResponse(r, token));
            return;
        }
        boolean removed;
        synchronized (OWNED) {
            int i = ownedIndex(token);
            removed = i >= 0;
            if (removed) {
                OWNED.remove(i);
            }
        }
        BillingResult r = removed
                ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ITEM_NOT_OWNED, "Unknown purchase token.");
        post(() -> listener.onConsumeResponse(r, token));
    }
}
