package com.prirorix.imoviemaker.subscribe.manager

import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance

/**
 * subscribeEntrance：订阅入口
 * hasVipFunction：是否有VIP功能
 */
data class OppInfo(val subscribeEntrance: SubscribeEntrance, val hasVipFunction: Boolean)
