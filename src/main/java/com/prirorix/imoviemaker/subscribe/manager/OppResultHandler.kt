/*
 * Holds one pending listener, a callback object, a lambda or both, and delivers a single outcome;
 * dismiss and complete both clear the two afterward, so any later call does nothing.
 */
package com.prirorix.imoviemaker.subscribe.manager

/**
 * 订阅结果-分发器
 */
class OppResultHandler(
    private var callback: OppCallback? = null,
    private var premiumFunc: ((OppEntrance) -> Unit)? = null
) {


    /**
     * 订阅取消
     */
    fun dismiss(type: OppEntrance) {
        // Only the callback hears a dismissal; a lambda-only handler is just cleared.
        callback?.onPremiumDismiss(type)
        this.callback = null
        this.premiumFunc = null
    }

    /**
     * 不订阅直接操作
     * 订阅成功操作
     */
    fun complete(type: OppEntrance) {
        // The callback runs before the lambda.
        this.callback?.onPremiumResult(type)
        this.premiumFunc?.invoke(type)
        this.callback = null
        this.premiumFunc = null
    }
}
