/*
 * Adapts one BillingManager.BillingUpdatesListener to one ActivityReturnListener. Each callback
 * captures its arguments in a lambda and runs the matching listener method through
 * Activity.runOnUiThread, which runs at once when already on the UI thread and posts otherwise.
 * Consumed in-app purchases and server-verified subscriptions both end in MainPurchasesUpdated and
 * are told apart by a null bean. Only onConsumeFinished filters: it passes failures on and drops
 * successes.
 */
package os.sdk.playpay.billingmodule.billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

import os.sdk.playpay.billingmodule.entity.ServerCreateAndVerifySubsEnitiy;
import os.sdk.playpay.billingmodule.entity.ServerVerifySubOrderEnitiy;
import os.sdk.playpay.billingmodule.row.SkuRowData;

/**
 * Turns BillingManager's updates into ActivityReturnListener calls. The server replies arrive on
 * OkHttp threads, so every call is handed to the activity's UI thread (the listener shows dialogs).
 */
public class MainActivityViewController {

    private final Activity mActivity;
    private final ActivityReturnListener mListener;
    /**
     * A single instance, so getUpdateListener returns the same object every time.
     */
    private final UpdateListener mUpdateListener = new UpdateListener();

    public MainActivityViewController(Activity activity, ActivityReturnListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * Returns the BillingUpdatesListener side of this adapter; the controller keeps no billing
     * state of its own.
     */
    public BillingManager.BillingUpdatesListener getUpdateListener() {
        return mUpdateListener;
    }

    private class UpdateListener implements BillingManager.BillingUpdatesListener {

        @Override
        public void onBillingClientSetupFinished() {
            mActivity.runOnUiThread(() -> mListener.onBillingManagerSetupFinished());
        }

        @Override
        public void displayAnErrorIfNeeded() {
            mActivity.runOnUiThread(() -> mListener.displayAnErrorIfNeeded());
        }

        @Override
        public void getPurchasesData(List<SkuRowData> skuData) {
            // The same list object is passed on; it is not copied.
            mActivity.runOnUiThread(() -> mListener.showRefreshedUi(skuData));
        }

        /** An in-app product was consumed: the purchase is done, with no subscription data. */
        @Override
        public void onPurchasesUpdated(Purchase purchase) {
            mActivity.runOnUiThread(() -> mListener.MainPurchasesUpdated(purchase, null));
        }

        @Override
        public void onPurchaseUserCancelled(BillingResult billingResult) {
            mActivity.runOnUiThread(() -> mListener.onPurchaseUserCancelled(billingResult));
        }

        @Override
        public void onPurchaseAnyOtherError(BillingResult billingResult) {
            mActivity.runOnUiThread(() -> mListener.onPurchaseAnyOtherError(billingResult));
        }

        /** A failed consume or acknowledge is shown as an alert with the token. */
        @Override
        public void onConsumeFinished(String token, int result) {
            if (result != BillingClient.BillingResponseCode.OK) {
                // OK results produce no call here.
                mActivity.runOnUiThread(() -> mListener.alert(result, token));
            }
        }

        @Override
        public void onServiceRetry(int type, long time) {
            // type and time arrive at the listener as retryCount and delay.
            mActivity.runOnUiThread(() -> mListener.onServiceRetry(type, time));
        }

        @Override
        public void onSubsPurchasesUpdated(Purchase purchase, ServerCreateAndVerifySubsEnitiy enitiy) {
            // Passing the server's bean sets this apart from the consumed in-app case, which
            // passes null.
            mActivity.runOnUiThread(() -> mListener.MainPurchasesUpdated(purchase, enitiy));
        }

        @Override
        public void onServicePurchaseState(Purchase purchase, int state) {
            mActivity.runOnUiThread(() -> mListener.onServicePurchaseState(purchase, state));
        }

        @Override
        public void onServiceVerifySubOrder(Purchase purchase, ServerVerifySubOrderEnitiy serverVerifySubOrderEnitiy) {
            // The argument order is kept; only the thread changes.
            mActivity.runOnUiThread(() -> mListener.onServiceVerifySubOrder(purchase, serverVerifySubOrderEnitiy));
        }
    }
}
