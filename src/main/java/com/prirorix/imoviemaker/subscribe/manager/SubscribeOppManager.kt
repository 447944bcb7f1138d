/*
 * Decides whether to open the subscription page for a feature and routes the outcome back to the
 * caller. Each launch call installs a fresh OppResultHandler, replacing any unresolved one without
 * notice; launchOrPurchase then either registers PurchaseStateListener and starts the page, so the
 * result arrives later as a bus event, or completes the handler at once with BEFORE_SAVE. The plan
 * comes from the stored subscribe_style key.
 */
package com.prirorix.imoviemaker.subscribe.manager

import android.content.Context
import com.prirorix.imoviemaker.application.LauncherModel
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.common.EventBusHelper
import com.prirorix.imoviemaker.module.FunctionRegistry
import com.prirorix.imoviemaker.preference.PreferenceStore
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeOppCfgBean
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity

/**
 * Subscribe manager
 */
object SubscribeOppManager {

    /**
     * Lazy, so preferences are read on first access only; later changes to subscribe_style go
     * unseen in this process.
     */
    val cfgBean: SubscribeOppCfgBean by lazy {
        val preferenceStore: PreferenceStore = LauncherModel.getInstance().getPreferenceStore()
        if (preferenceStore.contains("subscribe_style")) {
            SubscribeOppCfgBean(
                true,
                preferenceStore.getInt("subscribe_style", 0)
            )
        } else {
            SubscribeOppCfgBean(false)
        }
    }

    @JvmStatic
    fun isSubscribeEnabled() = cfgBean.plan == 1

    /**
     * internal so PurchaseStateListener can resolve it; only this object may replace it.
     */
    internal var pendingHandler = OppResultHandler()
        private set
    /**
     * One shared listener instance, so the isRegistered check in launchOrPurchase keeps it from
     * being registered twice.
     */
    private val purchaseListener = PurchaseStateListener()


    /**
     * 是否应该展示订阅
     */
    @JvmStatic
    fun shouldShowOpp() =
        isSubscribeEnabled() && FunctionRegistry.hasFunctions() && !SubscriptionManager.isSubscribed


    @JvmStatic
    @Synchronized
    fun launchWithFunc(
        context: Context?,
        info: OppInfo,
        premiumFunc: (OppEntrance) -> Unit
    ) {
        // A null context returns before the handler is replaced, so premiumFunc is never called.
        if (null == context) return
        pendingHandler = OppResultHandler(
            premiumFunc = premiumFunc
        )
        launchOrPurchase(
            context,
            info.subscribeEntrance,
            info.hasVipFunction
        )
    }

    @JvmStatic
    @Synchronized
    fun launchWithCallback(
        context: Context?,
        info: OppInfo,
        premiumFunc: OppCallback,
    ) {
        if (null == context) return
        pendingHandler = OppResultHandler(
            callback = premiumFunc
        )

        launchOrPurchase(
            context,
            info.subscribeEntrance,
            info.hasVipFunction
        )
    }


    @Synchronized
    private fun launchOrPurchase(
        context: Context,
        subscribeEntrance: SubscribeEntrance,
        hasVipFunction: Boolean
    ) {
        // Plan 1 never opens this page, while shouldShowOpp needs plan 1; e.g. plan 0, not
        // subscribed and hasVipFunction true opens the page, but plan 1 completes at once.
        if (shouldShowSubscribe(hasVipFunction)) {
            if (!EventBusHelper.isRegistered(purchaseListener)) {
                EventBusHelper.register(purchaseListener)
            }
            // read back by hasOppShown callers (cfgBean.shown): an offer was shown in this run
            cfgBean.shown = true
            SubscribeAbtestBaseActivity.startActivityFor(
                context,
                subscribeEntrance
            )
        } else { //不展示订阅，直接回调
            // Runs synchronously, so the caller's callback fires before launchWithFunc or
            // launchWithCallback returns.
            pendingHandler.complete(OppEntrance.BEFORE_SAVE)
        }
    }

    @JvmStatic
    fun shouldShowSubscribe(hasVipFunction: Boolean): Boolean {
        val plan = cfgBean.plan
        return plan != 1 && !SubscriptionManager.isSubscribed && hasVipFunction
    }

}
