// Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves and
// which needs the Play Store's billing service; told how a purchase flow ended
// (purchases is null when none was made).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
