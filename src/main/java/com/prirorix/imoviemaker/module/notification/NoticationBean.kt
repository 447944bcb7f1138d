/*
 * Serializable notification payload: an id, title, content, a JSON extra string and an optional
 * click target, which NotificationPoster turns into a notification.
 */
package com.prirorix.imoviemaker.module.notification

import java.io.Serializable

class NoticationBean : Serializable {

    // 唯一消息ID
    val id = ""

    // 消息标题
    val title = ""

    // 消息内容
    val content = ""

    // 扩展字段
    val extra = ""

    // 点击跳转意图
    var intentBean: IntentBean? = null
        private set

    /**
     * Click target: action and bundle are forwarded as intent extras only when they are non-empty,
     * and NotificationPoster never reads type.
     */
    class IntentBean : Serializable {

        var type: Int = 0
        var action: String? = null
        var bundle: String? = null

        override fun toString(): String {
            return "IntentBean(type=$type, action=$action, bundle=$bundle)"
        }

        companion object
    }

    override fun toString(): String {
        return "NoticationBean(id='$id', title='$title', " +
                "content='$content', extra='$extra', intentBean=$intentBean)"
    }

    companion object
}
