/*
 * Debug screen for testing subscriptions: it opens the subscription page and the success, fail and
 * exit dialogs, shows the user's channel, from value and subscription config, and lets a tester
 * override the subscription plan and the subscription-opportunity A/B plan with two spinners.
 * onCreate reads the global config once into subCfgBean, wires the buttons, fills the text views
 * and then calls setupSpinners. The spinner listeners write straight into SubscribeConfigManager
 * and into the SubscribeOppManager bean, so their choices reach the rest of the app. This screen's
 * config text and subCfgBean keep the values read in onCreate.
 */
package com.prirorix.imoviemaker.module.debug

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import com.prirorix.imoviemaker.ViewIds
import com.prirorix.imoviemaker.base.activity.BaseActivity
import com.prirorix.imoviemaker.billing.SubscriptionManager
import com.prirorix.imoviemaker.effect.R
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeOppCfgBean
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance
import com.prirorix.imoviemaker.subscribe.manager.SubscribeConfigManager
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager
import com.prirorix.imoviemaker.subscribe.ui.SubscribeAbtestBaseActivity
import com.prirorix.imoviemaker.subscribe.ui.SubscribeExitDialog
import com.prirorix.imoviemaker.subscribe.ui.SubscribeFailDialog
import com.prirorix.imoviemaker.subscribe.ui.SubscribeSuccessDialog
import com.prirorix.imoviemaker.user.UserStatusManager

class DebugActivity : BaseActivity() {
    private val debugTag: String = "debug.tools"

    /**
     * Snapshot of SubscribeConfigManager.config taken in onCreate. Plan spinner changes replace
     * the global config but not this field, so the exit dialog keeps using the snapshot.
     */
    private lateinit var subCfgBean: SubscribeCfgBean

    /**
     * 初始化下拉Plan列表
     */
    private fun setupSpinners() {
        // PlanSelectListener passes the position in this list to buildConfigForType, so the order
        // of the entries matters.
        val plans = listOf("Plan1", "Plan2", "Plan3")
        // 为方案 Spinner 设置适配器
        val planAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, plans)
        planAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val spinnerPlan: Spinner = this.findViewById(ViewIds.buttonPlan)
        spinnerPlan.adapter = planAdapter
        spinnerPlan.onItemSelectedListener = PlanSelectListener()

        // 设置 sub_opp 下拉菜单
        val spinnerSubOpp: Spinner = findViewById(ViewIds.subscribeOpp)
        val subOpps1 = listOf("方案0(分功能弹出)", "方案1（选项导出视频弹出）", "无法获取AbTest")
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, subOpps1)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        val abTestBean: SubscribeOppCfgBean = SubscribeOppManager.cfgBean
        spinnerSubOpp.adapter = adapter
        if(abTestBean.valid){
            // Any valid plan number is folded into the three positions; for example, plan 4
            // selects index 1. An invalid bean selects the last entry, which the listener turns
            // back into an invalid plan 2.
            spinnerSubOpp.setSelection(abTestBean.plan % 3)
        } else {
            spinnerSubOpp.setSelection(2)
        }

        // The listener is attached after the initial selection is set. It keeps this bean and
        // mutates it on each selection.
        spinnerSubOpp.onItemSelectedListener = SubscribeOppSelectListener(abTestBean)
    }

    // 显示退出订阅对话框
    private fun showExitDialog() {
        // 退出订阅
        val subscribeDialog = SubscribeExitDialog(this,
            false,
            subCfgBean
        ) {
        }
        subscribeDialog.entrance = SubscribeEntrance.DEBUG_TOOLS
        subscribeDialog.show()
    }


    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        subCfgBean = SubscribeConfigManager.config

        val btnBuy = this.findViewById<Button>(ViewIds.buttonBuy)
        btnBuy.setOnClickListener { view: View? ->
            SubscribeAbtestBaseActivity.startActivityFor(
                this,
                SubscribeEntrance.LAUNCHER
            )
        }

        val dialogSuccess = this.findViewById<Button>(ViewIds.successDialog)
        dialogSuccess.setOnClickListener { v: View? ->
            SubscribeSuccessDialog(this).show()
            // Tapping this button shows the success dialog and also marks the app as subscribed in
            // SubscriptionManager.
            SubscriptionManager.isSubscribed = true
        }

        val dialogFail = this.findViewById<Button>(ViewIds.failDialog)
        dialogFail.setOnClickListener { v: View? ->
            SubscribeFailDialog(this).show()
        }

        /**
         * 直接显示退出订阅的对话框。
         */
        val dialogExit = this.findViewById<Button>(ViewIds.exitDialog)
        dialogExit.setOnClickListener { _ ->
            showExitDialog()
        }


        // 初始化 channel 数据
        val channel = this.findViewById<TextView>(ViewIds.channel)
        channel.text = "channel: " + UserStatusManager.getInstance().channel

        // 初始化 from 数据
        val fromId = this.findViewById<TextView>(ViewIds.from)
        fromId.text = "from: " + UserStatusManager.getInstance().from


        // sub_cfg
        val subCfg = this.findViewById<TextView>(ViewIds.subscribe_cfg)
        // Set once here and not refreshed when the plan spinner replaces the config.
        subCfg.text = SubscribeConfigManager.config.toString()
        // 初始化下拉菜单
        setupSpinners()
        initLayoutHook()
    }

    private fun initLayoutHook(){}


}
