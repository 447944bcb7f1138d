/*
 * Tells a callback which way a premium flow ended, each way tagged with an Int code.
 */
package com.prirorix.imoviemaker.subscribe.manager

enum class OppEntrance(val type: Int) {

    DIRECT(0), //不订阅直接操作
    SUBSCRIBE(1), //订阅成功
    BEFORE_SAVE(2) //开始保存界面

}
