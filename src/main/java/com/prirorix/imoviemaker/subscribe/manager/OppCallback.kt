/*
 * Receives the end of a subscription offer: subclasses must implement onPremiumResult, and
 * onPremiumDismiss does nothing unless overridden.
 */
package com.prirorix.imoviemaker.subscribe.manager

abstract class OppCallback {

    /**
     * 不订阅直接操作
     * 订阅成功操作
     */
    abstract fun onPremiumResult(type: OppEntrance)

    /**
     * 订阅取消
     */
    open fun onPremiumDismiss(entrance: OppEntrance) {

    }

}
