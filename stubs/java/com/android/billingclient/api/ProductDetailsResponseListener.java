// Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves and
// which needs the Play Store's billing service; answers queryProductDetailsAsync.
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
