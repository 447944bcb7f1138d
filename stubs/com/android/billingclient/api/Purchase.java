// Stand-in for com.android.billingclient.api.Purchase (Google Play Billing Library 2.x, not
// served): one purchase as the stand-in BillingClient makes it. Plain fields, so Gson can store
// and read it back.
package com.android.billingclient.api;

import java.util.List;

public class Purchase extends N {

    private String orderId;
    private String packageName;
    private String sku;
    private long purchaseTime;
    private String purchaseToken;
    private int purchaseState;
    private boolean acknowledged;
    private String originalJson;
    private String signature;

    /**
     * Fields are given one by one and originalJson is never parsed, unlike the real Purchase,
     * which reads every value from its JSON; so isAcknowledged here is always false.
     */
    Purchase(String orderId, String packageName, String sku, long purchaseTime, String purchaseToken,
             int purchaseState, String originalJson, String signature) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.sku = sku;
        this.purchaseTime = purchaseTime;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSku() {
        return sku;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    public static class PurchasesResult {

        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public BillingResult getBillingResult() {
            return billingResult;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
