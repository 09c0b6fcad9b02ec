// Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves and
// which needs the Play Store's billing service: it connects, finds no purchases and sells nothing.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    /** Product catalog on the class path, in the shape of Play's product JSON. */
    static final String CATALOG = "/billing/products.json";

    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    /**
     * Protected, as the library's client is abstract: a test may subclass it to answer as Play would.
     */
    protected BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once; the listener hears OK on the main thread.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK)));
    }

    /**
     * Nobody pays here, so there are never purchases to report.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(
                BillingResult.of(BillingResponseCode.OK), new ArrayList<>()));
    }

    /**
     * Answers the asked ids that the catalog holds, in the order asked.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        BillingResult result;
        try {
            JSONArray catalog = new JSONArray(readCatalog());
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                for (int i = 0; i < catalog.length(); i++) {
                    JSONObject item = catalog.getJSONObject(i);
                    if (item.getString("productId").equals(product.getProductId())
                            && item.getString("type").equals(product.getProductType())) {
                        found.add(new ProductDetails(item));
                    }
                }
            }
            result = BillingResult.of(BillingResponseCode.OK);
        } catch (IOException | JSONException e) {
            result = BillingResult.of(BillingResponseCode.ERROR, "Catálogo de produtos ilegível: " + e.getMessage());
        }
        BillingResult answer = result;
        mainHandler.post(() -> responseListener.onProductDetailsResponse(answer, found));
    }

    /**
     * The purchase screen can't be shown here: the flow ends as if the user closed it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult canceled = BillingResult.of(BillingResponseCode.USER_CANCELED);
        mainHandler.post(() -> listener.onPurchasesUpdated(canceled, null));
        return canceled;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        mainHandler.post(() -> responseListener.onConsumeResponse(
                BillingResult.of(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    private static String readCatalog() throws IOException {
        try (InputStream in = BillingClient.class.getResourceAsStream(CATALOG)) {
            if (in == null) {
                throw new IOException(CATALOG + " não está no class path");
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    public @interface ProductType {
        String INAPP = "inapp";
    }
}
