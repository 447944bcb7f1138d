/*
 * Spinner listener that writes the chosen position into the bean it was given. Positions 0 and 1
 * become plans 0 and 1 and are marked valid; any other position becomes plan 2 and is marked
 * invalid. Every selection also sets shown to true.
 */
package com.prirorix.imoviemaker.module.debug

import android.view.View
import android.widget.AdapterView
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeOppCfgBean

class SubscribeOppSelectListener(abTestBean: SubscribeOppCfgBean) : AdapterView.OnItemSelectedListener {
    private val abTestBean: SubscribeOppCfgBean = abTestBean

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // 修改订阅的状态..
        abTestBean.shown = true
        val plan = when (position) {
            0 -> 0
            1 -> 1
            else -> 2
        }
        abTestBean.plan = plan
        abTestBean.valid = (plan == 0) || (plan == 1)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // Do nothing
    }
}
