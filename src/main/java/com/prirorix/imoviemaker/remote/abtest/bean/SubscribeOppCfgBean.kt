/*
 * Subscription setting holding a valid flag, a plan number and a shown flag, defaulting to false,
 * 0 and false.
 */
package com.prirorix.imoviemaker.remote.abtest.bean

import com.prirorix.imoviemaker.model.base.ModelBase

/**
 * 订阅配置信息
 */

class SubscribeOppCfgBean(

    var valid: Boolean = false,
    var plan: Int = 0,
    var shown: Boolean = false,

) : ModelBase() {
    override fun toString(): String {
        return "SubscribeOppCfgBean(isValid=$valid, plan=$plan, "
    }

    companion object {

    }
}
