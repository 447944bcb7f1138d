/*
 * Each call arrives on the activity's UI thread through MainActivityViewController's
 * runOnUiThread, so implementations may touch views directly.
 */
package os.sdk.playpay.billingmodule.billing;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.N;

import java.util.List;

import os.sdk.playpay.billingmodule.entity.ServerCreateAndVerifySubsEnitiy;
import os.sdk.playpay.billingmodule.entity.ServerVerifySubOrderEnitiy;
import os.sdk.playpay.billingmodule.row.SkuRowData;

/**
 * What the screen that sells is told about billing, through MainActivityViewController. The
 * purchase is the billing library's Purchase (N is the name the app's code uses for it).
 */
public interface ActivityReturnListener {

    /**
     * Called when BillingManager reports that the billing client setup finished.
     */
    void onBillingManagerSetupFinished();

    /** The server's answer on whether an owned subscription may be used. */
    void onServiceVerifySubOrder(N purchase, ServerVerifySubOrderEnitiy subs);

    /** A purchase went through; bean is null for an in-app product, the server's data for a subscription. */
    void MainPurchasesUpdated(N purchase, ServerCreateAndVerifySubsEnitiy bean);

    /**
     * When called from MainActivityViewController, error is a non-OK BillingResponseCode and data
     * is the token String.
     */
    void alert(int error, Object data);

    void displayAnErrorIfNeeded();

    /**
     * Has the same signature as BillingProvider.getBillingManager; MainActivityViewController
     * never calls it.
     */
    BillingManager getBillingManager();

    void onPurchaseAnyOtherError(BillingResult error);

    void onPurchaseUserCancelled(BillingResult result);

    void onServicePurchaseState(N purchase, int state);

    void onServiceRetry(int retryCount, long delay);

    /** The products asked for, in the order they were asked for. */
    void showRefreshedUi(List<SkuRowData> rowSkus);
}
