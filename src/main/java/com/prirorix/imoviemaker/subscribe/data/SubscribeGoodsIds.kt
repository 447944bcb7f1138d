/*
 * Holds three fixed lists of goods id strings, one per subscription scheme, and a list of preset
 * Int values; each list is a mutable ArrayList shared across the app.
 */
package com.prirorix.imoviemaker.subscribe.data

object SubscribeGoodsIds {

    // 原始订阅方案
    @JvmField
    val primaryGoodsIds = arrayListOf(
        "5999",
        "6002",
        "6001",
        "6003",
        "6009",
        "6012",
        "6005",

    )

    // 拆分订阅方案
    @JvmField
    val secondaryGoodsIds = arrayListOf(
        "9804",
        "9800",
        "9805",
        "9803",
        "9801",
        "9797",
        "9802",
        "9798"

    )

    // 订阅方案
    @JvmField
    val tertiaryGoodsIds = arrayListOf(
        "6040",
        "6058",
        "6059",
        "17629",
        "6028",
        "6038"
    )

    // 预设值
    val presetValues = arrayListOf(1, 5, 10, 20)
}
