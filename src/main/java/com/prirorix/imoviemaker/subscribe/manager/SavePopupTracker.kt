/*
 * Reports a statistics event with a fixed key each time the save popup appears.
 */
package com.prirorix.imoviemaker.subscribe.manager

import com.prirorix.imoviemaker.statistics.StatisticsReporter
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean

/**
 * 保存弹窗弹出事件统计
 */
object SavePopupTracker {

    @JvmStatic
    fun trackSavePopup() {
        StatisticsReporter.report(
            Statistics101Bean("c000_edit_save_pop")
        )
    }
}
