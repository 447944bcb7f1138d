// Stand-in for com.android.billingclient.api.BillingClient (Google Play Billing Library 2.x, not
// served by Maven Central). It connects at once, lists the products it is asked for from its own
// small price table, and answers every purchase as not paid (BILLING_UNAVAILABLE: there is no Play
// store behind it). Only a test's own call to setTestPurchaseAnswer can make it answer paid (OK) or
// another code. Callbacks arrive later on the main thread, as the real library delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public static class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
    }

    // The products the stand-in sells: id, type, price text, currency.
    private static final String[][] PRICE_TABLE = {
            {"1year_3trial_79.99", SkuType.SUBS, "$79.99", "USD"},
            {"1mon_0trial_12.99", SkuType.SUBS, "$12.99", "USD"},
    };

    private static int purchaseAnswer = BillingResponseCode.BILLING_UNAVAILABLE;
    private static int purchaseCount;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * For tests only: the response code the next purchase flows answer with (OK makes them paid).
     */
    public static void setTestPurchaseAnswer(int responseCode) {
        purchaseAnswer = responseCode;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Always succeeds with OK on the next main-loop turn; the real client binds to the Play Store
     * service, can fail, and may later call onBillingServiceDisconnected, which never happens
     * here.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * Ignores the feature and answers OK, while the real client reports whether the device's Play
     * Store supports it.
     */
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    /** The stand-in keeps no owned purchases. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<Purchase>());
    }

    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String[] row : PRICE_TABLE) {
            if (params.getSkusList().contains(row[0]) && row[1].equals(params.getSkuType())) {
                details.add(skuDetails(row));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
            }
        });
    }

    /**
     * Ignores the activity and shows no purchase screen, whereas the real client opens the Play
     * purchase UI.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final int answer = purchaseAnswer;
        final List<Purchase> purchases = new ArrayList<>();
        if (answer == BillingResponseCode.OK) {
            purchases.add(paidPurchase(params.getSkuDetails().getSku()));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(result(answer), answer == BillingResponseCode.OK ? purchases : null);
            }
        });
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
            }
        });
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
            }
        });
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static SkuDetails skuDetails(String[] row) {
        try {
            JSONObject json = new JSONObject();
            json.put("productId", row[0]);
            json.put("type", row[1]);
            json.put("price", row[2]);
            json.put("price_currency_code", row[3]);
            json.put("title", row[0]);
            json.put("description", row[0]);
            return new SkuDetails(json.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Purchase paidPurchase(String sku) {
        int n = ++purchaseCount;
        long time = System.currentTimeMillis();
        String token = "stand-in-token-" + n;
        String orderId = "GPA.stand-in-" + n;
        String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + token + "\"}";
        return new Purchase(orderId, context.getPackageName(), sku, time, token,
                Purchase.PurchaseState.PURCHASED, json, "");
    }

    public static class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Builds even with no listener or without enablePendingPurchases, where the real 2.x
         * builder throws IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
