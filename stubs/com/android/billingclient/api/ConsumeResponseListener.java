// Stand-in for com.android.billingclient.api.ConsumeResponseListener (Google Play Billing
// Library 2.x, not served).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
