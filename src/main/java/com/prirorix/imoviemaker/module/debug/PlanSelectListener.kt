/*
 * Spinner listener that rebuilds the global subscription config from the chosen position, sets its
 * tertiaryFlag, and stores it as SubscribeConfigManager.config in place of the previous object.
 */
package com.prirorix.imoviemaker.module.debug

import android.view.View
import android.widget.AdapterView
import com.prirorix.imoviemaker.subscribe.manager.SubscribeConfigManager

/**
 * 选择订阅计划的侦听器
 */
class PlanSelectListener : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val cfgBean = SubscribeConfigManager.buildConfigForType(position);
        // 调试模式
        cfgBean.tertiaryFlag = true;
        // 更新订阅配置
        SubscribeConfigManager.config = cfgBean
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }
}
