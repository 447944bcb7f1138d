/*
 * A full-screen exit dialog for the subscription screen. It fills its texts from string resources
 * and cfgBean.exitDialogDesc, sets up the quit and free-trial buttons, and logs a popup-show stat
 * each time it is shown. The free-trial button only runs the caller's payByUser callback and
 * leaves the dialog open. Quitting, by the underlined button or by back, logs sub_sec_close,
 * dismisses the dialog and finishes the host activity.
 */
package com.prirorix.imoviemaker.subscribe.ui

import android.app.Activity
import android.graphics.Paint
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.billing.SubscriptionStats
import com.prirorix.imoviemaker.common.ui.dialog.BaseDialog
import com.prirorix.imoviemaker.common.ui.scale.ScaleFrameLayout
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.module.edit.view.SpecifiedBebasTextView
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import com.prirorix.imoviemaker.statistics.StatisticsHelper
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.utils.DensityUtils

class SubscribeExitDialog(
    activity: Activity?,
    z: Boolean,
    private val cfgBean: SubscribeCfgBean,
    private val payByUser: () -> Unit,
) : BaseDialog(activity, z) {

    private var selectedPlan = 0

    private val defaultPlan = 1

    /**
     * Must be set before show(), because show logs entrance.type; SubscribeAbtestBaseActivity sets
     * it right after construction.
     */
    var entrance: SubscribeEntrance = SubscribeEntrance.DEBUG_TOOLS

    init {
        // The layout has to be set first; the findViewById calls below look up views inside it.
        setContentView(R.layout.dialog_subscribe_exit)

        // 平铺
        applyWindowLayout()

        // 文本框
        findViewById<SpecifiedBebasTextView>(ViewIds.textView).also {
            it.text = getStringById(R.string.subscribe_dialog_exit_really)
        }

        // 退出价格
        findViewById<TextView>(ViewIds.exitPrice).also {
            it.text = cfgBean.exitDialogDesc
        }

        findViewById<TextView>(ViewIds.next_text).also {
            it.text = getStringById(R.string.subscribe_try_for_free)
        }

        findViewById<TextView>(ViewIds.buttonQuit).also {
            // Assigning flags replaces the paint's existing flags instead of adding underline to
            // them.
            it.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        }

        // 退出
        findViewById<TextView>(ViewIds.buttonQuit).setOnClickListener { finishWithPlan(activity, defaultPlan) }

        // 完成 执行支付
        findViewById<ScaleFrameLayout>(ViewIds.buttonFreeTrial).setOnClickListener { runPayCallback() }

        setupViews()
    }

    override fun onBackPressed() {
        finishWithPlan(activity, selectedPlan)
    }

    /**
     * The stat is logged only after super.show() returns.
     */
    override fun show() {
        super.show()
        SubscriptionStats.trackPopupShow(
            cfgBean.plan,
            entrance.type
        )
    }

    /**
     * 平铺
     */
    private fun applyWindowLayout() {
        window.apply {
            setGravity(Gravity.CENTER)

            // Keeps a 16 dp side margin and a 12 dp top and bottom margin inside the window, which
            // fills the screen.
            decorView.setPadding(
                DensityUtils.dp2px(activity, 16f),
                DensityUtils.dp2px(activity, 12f),
                DensityUtils.dp2px(activity, 16f),
                DensityUtils.dp2px(activity, 12f)
            )

            val windowParams = attributes

            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT

            // Assigning the attributes back makes the window apply the changed width and height.
            attributes = windowParams
        }
    }

    /**
     * 直接关闭
     */
    private fun finishWithPlan(activity: Activity?, select: Int) {
        StatisticsHelper.logEventWithMap(
            "sub_sec_close", hashMapOf(
                "plan" to cfgBean.plan
            )
        )

        dismiss()
        // With a null activity, only the dialog is dismissed.
        activity?.finish()
    }

    /**
     * 支付
     */
    private fun runPayCallback() {
        payByUser.invoke()
    }

    private fun setupViews() {
    }
}
