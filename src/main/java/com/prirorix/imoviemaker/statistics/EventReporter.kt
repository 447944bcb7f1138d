package com.prirorix.imoviemaker.statistics

import com.prirorix.imoviemaker.statistics.event.Statistics101Bean

/**
 * 统计
 * operation 操作行为  String
 * entrance	 入口来源  String
 * tab	      标签  String
 * location	  功能位置  String
 * relativeObject 操作对象  String
 * remark 备注  String
 */
object EventReporter {
    /**
     * Only operation is required; any field left null is still assigned, overwriting whatever the
     * bean held.
     */
    fun reportEvent(
        operation: String,
        entrance: String? = null,
        tab: String? = null,
        location: String? = null,
        relativeObject: String? = null,
        remark: String? = null,
    ) {
        val bean = Statistics101Bean(operation)
        bean.entrance = entrance
        bean.tab = tab
        bean.location = location
        bean.relativeObject = relativeObject
        bean.remark = remark
        StatisticsReporter.report(bean)
    }

}
