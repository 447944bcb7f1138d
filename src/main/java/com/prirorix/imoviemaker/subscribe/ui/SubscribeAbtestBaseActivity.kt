/*
 * Runs the subscription screen. In onCreate it sets up a SubscriptionManager with two SKUs, reads
 * the entrance from the intent and logs the open events. A plan tap goes through onPlanSelected to
 * purchaseSku with the plan index. Closing, by a request or by the back key when cfgBean.plan is
 * nonzero, logs close events and opens SubscribeExitDialog, whose pay button buys index 1. The
 * manager calls the activity back: refreshed SKUs replace the price strings and rebind the bottom
 * fragment, errors go through showPayResult, and success shows SubscribeSuccessDialog. firstOpen,
 * set once in onCreate, is added to the open, close and click events.
 */
package com.prirorix.imoviemaker.subscribe.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import com.prirorix.imoviemaker.application.AppHolder
import com.prirorix.imoviemaker.base.activity.BaseActivity
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import com.prirorix.imoviemaker.statistics.StatisticsHelper
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.manager.SubscribeConfigManager
import com.prirorix.imoviemaker.subscribe.ui.home.SubscribeVideoActivity
import com.prirorix.imoviemaker.subscribe.ui.home.fragment.SubscribeContentFragment
import com.prirorix.imoviemaker.utils.log.Logger
import os.sdk.playpay.billingmodule.row.SkuRowData
import java.text.DecimalFormat

open class SubscribeAbtestBaseActivity : BaseActivity(), SubscriptionManager.SubscriptionListener {

    companion object {

        /**
         * 展示会员页面
         *
         * @param subscribeEntrance 会员页面展示位置
         */
        @JvmStatic
        fun startActivityFor(context: Context, subscribeEntrance: SubscribeEntrance) {
            // Always starts SubscribeVideoActivity with isEnterprise false, and always puts an
            // entrance extra, which onCreate requires.
            val intent = Intent(context, SubscribeVideoActivity::class.java)

            intent.putExtra("entrance", subscribeEntrance)
            intent.putExtra("isEnterprise", false)

            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(intent)
        }
    }

    /**
     * Both lateinit fields are assigned in onCreate; reading either one earlier throws.
     */
    lateinit var payManager: SubscriptionManager
    lateinit var cfgBean: SubscribeCfgBean
    var entrance: SubscribeEntrance = SubscribeEntrance.DEBUG_TOOLS
        private set

    /**
     * These are fallback display strings. onSkusRefreshed replaces them only when it can parse a
     * SKU's price.
     */
    var yearPrice: String = "USD 79.99"
        private set

    var monthPrice: String = "USD 12.99"
        private set

    var dailyPrice: String = "USD 0.22"
        private set

    private var enterprise = false

    /**
     * Holds "true" or "false" as text, so the value goes into event maps as is.
     */
    private var firstOpen: String = "false"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The SKU order matters: purchaseSku is called with the plan index, so index 0 must stay
        // the monthly SKU (first option) and index 1 the yearly one (second option, exit dialog).
        payManager = SubscriptionManager().also {
            // The activity is also the SubscriptionListener, so the purchase and SKU callbacks
            // below arrive here.
            it.initialize(this, this)

            it.skuList =
                listOf(
                    "1mon_0trial_12.99",
                    "1year_3trial_79.99"
                )

            // The query runs after skuList is assigned, so it covers both SKUs.
            it.querySubscriptions()
        }
        cfgBean = SubscribeConfigManager.config

        // Casting a missing extra (null) to the non-null SubscribeEntrance throws, so the intent
        // must carry "entrance"; startActivityFor always adds one.
        intent.getSerializableExtra("entrance").let {
            entrance = it as SubscribeEntrance
        }

        enterprise = intent.getBooleanExtra("isEnterprise", false)

        AppHolder.getInstance().preferences.apply {
            val subscribe001 = getBoolean("subscribe_001", false)

            // Reports "true" only while subscribe_001 is not yet stored. The flag is written after
            // the open event, so every later open reports "false".
            firstOpen = (!subscribe001).toString()

            hashMapOf(
                "first" to firstOpen,
                "plan" to cfgBean.plan
            ).also {
                StatisticsHelper.logEventWithMap("sub_open_show", it)
            }

            putBoolean("subscribe_001", true)
            StatisticsHelper.logEventWithMap(
                "in_sub_show",
                hashMapOf("entrance" to entrance.type)
            )
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // With plan 0, back gets default handling. Otherwise back is consumed and opens a
        // cancelable exit dialog.
        if (cfgBean.plan != 0 && keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseRequested(true)

            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * enable becomes the exit dialog's cancelable flag.
     */
    fun onCloseRequested(enable: Boolean) {
        hashMapOf(
            "first" to firstOpen,
            "plan" to cfgBean.plan
        ).also {
            StatisticsHelper.logEventWithMap("sub_open_close", it)
            StatisticsHelper.logEventWithMap(
                "in_sub_close",
                hashMapOf("entrance" to entrance.type)
            )
        }

        openConfirmDialog(enable)
    }

    private fun openConfirmDialog(enable: Boolean) {
        // The exit dialog's pay button always buys index 1, the yearly SKU, then logs sub_sec_cli.
        val payCallback: () -> Unit = {
            startPay(1)
            hashMapOf(
                "plan" to cfgBean.plan
            ).also {
                StatisticsHelper.logEventWithMap("sub_sec_cli", it)
            }
        }

        hashMapOf(
            "plan" to cfgBean.plan
        ).also {
            StatisticsHelper.logEventWithMap("sub_sec_show", it)
        }

        val dialog = SubscribeExitDialog(this, false, cfgBean, payCallback).also {
            it.entrance = entrance
        }

        dialog.setCancelable(enable)
        dialog.show()
    }

    fun onPlanSelected(select: Int) {
        when (select) {
            0 -> {
                cfgBean.goods2Id
            }

            1 -> {
                cfgBean.goods1Id
            }

            else -> {
                cfgBean.goods1Id
            }
        }

        // year_or_month logs the raw index the user picked: 0 for monthly, 1 for yearly.
        hashMapOf(
            "first" to firstOpen,
            "plan" to cfgBean.plan,
            "year_or_month" to select
        ).also {
            StatisticsHelper.logEventWithMap("sub_open_cli", it)
            StatisticsHelper.logEventWithMap(
                "in_sub_cli",
                hashMapOf("entrance" to entrance.type)
            )
        }

        // 0 buys the monthly SKU and 1 the yearly one, following the order given in skuList.
        startPay(select)
    }

    private fun startPay(select: Int) {
        payManager.purchaseSku(select)
    }

    /**
     * Any code other than 1 shows the failure dialog; a code of 1 shows nothing.
     */
    fun showPayResult(resultCode: Int) {
        if (resultCode != 1) {
            SubscribeFailDialog(this).show()
            return
        }
    }

    override fun onSubscriptionChanged(isSubscribed: Boolean) {
    }

    /**
     * The manager's response code is passed through unchanged, so every code except 1 shows
     * SubscribeFailDialog.
     */
    override fun onPurchaseError(responseCode: Int) {
        showPayResult(responseCode)
    }

    override fun onPurchaseSucceeded() {
        SubscribeSuccessDialog(this).show()
    }


    /**
     * A null list does nothing. Each known SKU updates its price string, and the bottom fragment
     * is rebound once for every SKU in the list, matched or not.
     */
    override fun onSkusRefreshed(skus: List<SkuRowData>?) {
        skus?.let { skuList ->
            for (bean in skuList) {
                if (bean.sku == "1mon_0trial_12.99") {
                    try {
                        var priceCodeStr = bean.details.c()

                        // The price text is the part after the first "$". For example, "US$12.99"
                        // splits into ["US", "12.99"], giving details.c() + " 12.99". With no "$",
                        // index 1 throws, the catch keeps the old value, and the other SKUs are
                        // still processed.
                        monthPrice = priceCodeStr + " " + bean.price.split("$")[1]
                    } catch (e: Exception) {
                    }
                } else if (bean.sku == "1year_3trial_79.99") {
                    try {
                        var priceCodeStr = bean.details.c()

                        yearPrice = priceCodeStr + " " + bean.price.split("$")[1]

                        val df = DecimalFormat("0.00")

                        // The daily figure is the yearly amount divided by 365, shown with two
                        // decimals. For example, 79.99 / 365 = 0.2191…, which formats as "0.22".
                        dailyPrice =
                            bean.details.c() + " " + df.format(
                                (bean.price.split("$")[1].toDouble() / 365.0).toString().toDouble()
                            )
                    } catch (e: Exception) {
                    }
                }

                val bottomFragment =
                    supportFragmentManager.findFragmentById(R.id.bottomFrameLayout) as? SubscribeContentFragment
                // If no SubscribeContentFragment sits in bottomFrameLayout, the safe cast gives
                // null and nothing is rebound.
                bottomFragment?.bindViewModel()

                Logger.log(
                    "PayManager",
                    "onQueryStatus  " + bean.price + " ### " + bean.title + "  ###  " + bean.details + " ###  " + bean.sku + "  ###  " + bean.description + " "
                )
            }
        }
    }
}
