// Stand-in for Google Play Billing (com.android.billingclient), which no registry here serves and
// which needs the Play Store's billing service; told when the connection is set up or lost.
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
