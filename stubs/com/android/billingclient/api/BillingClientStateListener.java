// Stand-in for com.android.billingclient.api.BillingClientStateListener (Google Play Billing
// Library 2.x, not served).
package com.android.billingclient.api;

public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
