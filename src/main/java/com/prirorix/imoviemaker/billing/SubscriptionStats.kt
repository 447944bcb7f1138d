/*
 * Builds the popup-show statistics event and hands it to StatisticsReporter.
 */
package com.prirorix.imoviemaker.billing

import com.prirorix.imoviemaker.statistics.StatisticsReporter
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean

/**
 * Subscription-related statistics events.
 */
object SubscriptionStats {

    /**
     * 订阅弹窗展示
     *
     * Event: f000_sub_pop_show
     *
     * @param tab Subscription tab type
     * @param location Display location identifier
     */
    @JvmStatic
    fun trackPopupShow(tab: Int, location: Int) {
        // Both fields are stored as strings, so tab 2 and location 5 are sent as "2" and "5".
        val event = Statistics101Bean("f000_sub_pop_show").apply {
            this.tab = tab.toString()
            this.location = location.toString()
        }
        StatisticsReporter.report(event)
    }
}
