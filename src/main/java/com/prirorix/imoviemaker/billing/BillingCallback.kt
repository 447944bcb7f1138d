/*
 * Receives the billing module's setup and purchase callbacks and turns them into subscription
 * state for the app. When setup completes, it triggers SubscriptionManager.querySubscriptions.
 * Refreshed SKU rows are stored in SubscriptionManager.skuRows, where purchaseSku reads them.
 * Verification and purchase results write the shared SubscriptionManager.isSubscribed flag, save
 * it under "vip01" so restoreState can read it back, and then notify the optional listener.
 * Purchase success and user cancellation also send statistics events tagged with the manager's
 * planType and entrance.
 */
package com.prirorix.imoviemaker.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.N
import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.statistics.StatisticsHelper
import com.prirorix.imoviemaker.utils.log.Logger
import os.sdk.playpay.billingmodule.billing.ActivityReturnListener
import os.sdk.playpay.billingmodule.billing.BillingManager
import os.sdk.playpay.billingmodule.entity.ServerCreateAndVerifySubsEnitiy
import os.sdk.playpay.billingmodule.entity.ServerVerifySubOrderEnitiy
import os.sdk.playpay.billingmodule.row.SkuRowData

/**
 * Adapter implementing [ActivityReturnListener] for the billing module.
 *
 * Forwards purchase state changes to the [SubscriptionManager.SubscriptionListener]
 * and stores the VIP flag through [LauncherModel].
 */
internal class BillingCallback(val manager: SubscriptionManager,val listener:SubscriptionManager.SubscriptionListener?) : ActivityReturnListener {
    /**
     * Queries the subscription SKUs once billing setup has finished.
     */
    override fun onBillingManagerSetupFinished() {
        Logger.d("PayManager", "onBillingManagerSetupFinished ")
       // This runs after setup is done, so the manager's skuList property must already be
       // assigned, or the lateinit read inside querySubscriptions throws.
       manager.querySubscriptions()
    }

    /**
     * Handle the server's verification of a subscription order.
     * Sets the VIP flag from whether the subscription is usable and notifies the listener.
     *
     * @param subs Verified subscription entity, or null.
     */
    override fun onServiceVerifySubOrder(
        purchase: N?,
        subs: ServerVerifySubOrderEnitiy?
    ) {
        Logger.i("PayManager","onServiceVerifySubOrder ----->isUsable:" + subs?.isUsable() +"")
        Logger.i("PayManager","onServiceVerifySubOrder ----->getSubscriptionState:" + subs?.getSubscriptionState())
        // A null subs does not equal true, so a missing verification result takes the else branch
        // and clears VIP just like an unusable subscription.
        if (subs?.isUsable() ==true) {
            SubscriptionManager.isSubscribed = true
            // Saving under "vip01" is what lets SubscriptionManager.restoreState bring the same
            // value back on the next start.
            LauncherModel.getInstance().getUserManager().putBoolean("vip01", SubscriptionManager.isSubscribed)
            listener?.onSubscriptionChanged(SubscriptionManager.isSubscribed)
        } else {
            SubscriptionManager.isSubscribed = false
            LauncherModel.getInstance().getUserManager().putBoolean("vip01", SubscriptionManager.isSubscribed)
            listener?.onSubscriptionChanged(SubscriptionManager.isSubscribed)
        }
    }

    /**
     * Handle completion of a purchase transaction.
     * Marks the user as VIP, notifies the listener of success and reports
     * the "sub_suc" event.
     */
    override fun MainPurchasesUpdated(purchase: N?, bean: ServerCreateAndVerifySubsEnitiy?) {
        Logger.d("PayManager","MainPurchasesUpdated ")
        // A null bean is logged as an in-app purchase and a non-null one as a subscription, but
        // both paths continue identically below.
        if(bean == null){
            Logger.i("PayManager","MainPurchasesUpdated--->InApp")
        }else{
            Logger.i("PayManager","MainPurchasesUpdated--->Subs")
        }
        // VIP is granted without checking bean, so in-app and subscription purchases both set the
        // flag to true.
        SubscriptionManager.isSubscribed = true
        LauncherModel.getInstance().getUserManager().putBoolean("vip01", SubscriptionManager.isSubscribed)
        listener?.onPurchaseSucceeded()

        // The order id stays empty when bean is null or has no orderId, and the event is still
        // sent with that empty id.
        var value : String = ""
        bean?.let{
            value = it.orderId ?: ""
        }

        // planType and entrance are declared as val 0 in SubscriptionManager, so with the shown
        // code both are always reported as 0.
        val params = mapOf("plan" to manager.planType, "entrance" to manager.entrance, "id" to value)

        StatisticsHelper.logEventWithMap("sub_suc", params)
    }

    /**
     * Only logs the alert.
     */
    override fun alert(error: Int, data: Any?) {
        Logger.d("PayManager","alert ")
    }

    /**
     * Only logs the call.
     */
    override fun displayAnErrorIfNeeded() {
        Logger.d("PayManager","displayAnErrorIfNeeded ")
    }

    /**
     * Returns the manager's [BillingManager].
     */
    override fun getBillingManager(): BillingManager {
        Logger.d("PayManager","getBillingManager  ")
        // billing is lateinit and assigned in SubscriptionManager.initialize, so calling this
        // earlier throws UninitializedPropertyAccessException.
        return manager.billing
    }

    /**
     * Handle any other purchase failure.
     * Forwards the response code (0 when there is no result) to the listener.
     *
     * @param error Result reported by the billing client.
     */
    override fun onPurchaseAnyOtherError(error: BillingResult?) {
        Logger.d("PayManager","onPurchaseAnyOtherError  debugMessage  "+error?.debugMessage+"  responseCode  "+error?.responseCode)
        // A null result reaches the listener as error code 0.
        listener?.onPurchaseError(error?.responseCode ?: 0)
    }

    /**
     * Handle user cancellation of the purchase flow.
     * Reports the "sub_google_cli" event when the response code is 1.
     */
    override fun onPurchaseUserCancelled(result: BillingResult?) {
        Logger.d("PayManager","onPurchaseUserCancelled  "+result?.responseCode+" ")
        // A null result or any other code is only logged, and no event is sent.
        if (result?.responseCode == 1) {
            val params = mapOf("plan" to manager.planType, "entrance" to manager.entrance)

            StatisticsHelper.logEventWithMap("sub_google_cli", params)
        }
    }

    /**
     * Only logs the purchase state.
     */
    override fun onServicePurchaseState(purchase: N?, state: Int) {
        Logger.i("PayManager","onServicePurchaseState "+state)
    }

    /**
     * Only logs the retry.
     */
    override fun onServiceRetry(retryCount: Int, delay: Long) {
        Logger.d("PayManager","onServiceRetry  p0  "+retryCount+"  p1  "+delay)
    }

    /**
     * Update the cached SKU rows and forward to subscription listener.
     * Invoked after the billing client completes the product catalog refresh.
     * The data is stored for later purchase flow initiation.
     *
     * @param mRowSkus Current subscription product listings.
     */
    override fun showRefreshedUi(mRowSkus: List<SkuRowData>?) {
        Logger.i("PayManager","showRefreshedUi "+mRowSkus?.size)
        // This replaces the previous list, even with null, and purchaseSku indexes into whatever
        // was stored last.
        manager.skuRows = mRowSkus
        listener?.onSkusRefreshed(mRowSkus)
    }
}
