/*
 * Sets up the billing module for one activity, asks it for the configured subscription SKUs and
 * starts purchases from the rows it returns. initialize must run first. It builds the
 * BillingCallback that routes module events back here and creates the BillingManager. After that,
 * setup completion calls querySubscriptions, and refreshed rows land in skuRows for purchaseSku.
 * The VIP flag lives in the companion, so every instance and BillingCallback share one value.
 */
package com.prirorix.imoviemaker.billing

import android.app.Activity
import com.prirorix.imoviemaker.application.AppHolder
import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.statistics.StatisticsHelper
import os.sdk.playpay.billingmodule.billing.BillingManager
import os.sdk.playpay.billingmodule.billing.MainActivityViewController
import os.sdk.playpay.billingmodule.row.SkuQueryData
import os.sdk.playpay.billingmodule.row.SkuRowData
import os.sdk.playpay.billingmodule.utils.LogUtil
import os.sdk.playpay.billingmodule.utils.OkHttpUtil

/**
 * Manages the subscription purchase flow through the billing module and holds
 * the shared subscription (VIP) state.
 */
class SubscriptionManager {

    private lateinit var viewController: MainActivityViewController
    internal lateinit var billing: BillingManager
    /**
     * Filled by BillingCallback.showRefreshedUi and null until then.
     */
    var skuRows: List<SkuRowData>? = null
    val planType: Int=0
    val entrance: Int=0
    private var activity: Activity? = null
    private var listener: SubscriptionListener? = null
    /**
     * Product ids to query; the caller must assign this before querySubscriptions runs.
     */
    lateinit var skuList:List<String>

    companion object {
        /** Whether the user currently has a usable subscription. */
        var isSubscribed: Boolean = false

        /**
         * Reads back the state BillingCallback saved as "vip01"; called once at app start, so a
         * subscription holds across restarts.
         */
        @JvmStatic
        fun restoreState() {
            isSubscribed = LauncherModel.getInstance().getUserManager().getBoolean("vip01", false)
        }
    }

    fun querySubscriptions(){
        // This local list shadows the skuList property. Each id is paired with the "subs" type, so
        // an empty property yields an empty query.
        val skuList = ArrayList<SkuQueryData>()
        for (skuType in this.skuList) {
            skuList.add(SkuQueryData(skuType, "subs"))
        }
        var billingProvider = BillingProviderAdapter(this)
        this.billing.handleManagerAndUiReady(billingProvider, skuList)
    }
    // ── Listener interface ──────────────────────────────────────────

    /**
     * Callback for SubscriptionManager subscription state changes.
     */
    interface SubscriptionListener {
        fun onSubscriptionChanged(subscribed: Boolean)
        fun onPurchaseSucceeded()
        fun onPurchaseError(errorCode: Int)
        fun onSkusRefreshed(skuRows: List<SkuRowData>?)
    }

    // ── Initialization ──────────────────────────────────────────────

    /**
     * Set up the billing module for [activity] and register [listener]
     * for purchase and subscription events.
     */
    fun initialize(activity: Activity,listener: SubscriptionListener?) {
        this.activity=activity
        this.listener=listener
        val callbackAdapter= BillingCallback(this,listener)
        // The callback is given this manager so it can later reach billing, skuRows and the
        // statistics fields.
        this.viewController = MainActivityViewController(activity, callbackAdapter)
        val purchasesUpdatedListener = viewController.getUpdateListener()
        // The verification server's address: the preference "billing_server_url", else the string resource.
        OkHttpUtil.getInstance().setServerUrl(
            AppHolder.getInstance().getPrefs().getString("billing_server_url", activity.getString(R.string.billing_server_url))
        )
        // The update listener from the view controller is passed in, so purchase updates flow back
        // through BillingCallback.
        this.billing =
            BillingManager(activity, "com.prirorix.imoviemaker.effect", "YOUR_BILLING_APP_KEY", false,purchasesUpdatedListener)
        LogUtil.setDebugLog(false)
    }

    // ── Purchase flow ───────────────────────────────────────────────

    /**
     * Start the purchase flow for the SKU at [index] of the last refreshed list,
     * if one is present, and report the "sub_google_show" event.
     *
     * The purchase result is delivered asynchronously via the registered
     * [SubscriptionListener] callbacks.
     */
    fun purchaseSku(index:Int) {
        // With no rows yet, no purchase starts, but the show event below is still logged. An index
        // outside the list throws IndexOutOfBoundsException.
        skuRows?.let {
            billing.initiatePurchaseFlow(it[index], null)
        }

        val params = mapOf("plan" to planType, "entrance" to entrance)

        StatisticsHelper.logEventWithMap("sub_google_show", params)

    }

}
