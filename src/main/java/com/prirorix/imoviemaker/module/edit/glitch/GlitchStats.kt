/*
 * Sends the glitch screen's analytics events. Each public reporter turns its arguments into
 * strings and hands them to sendEvent. sendEvent fills a Statistics101Bean by position: the
 * operation id, then entrance, then tab, then location. The bean is then passed to
 * StatisticsReporter. No state is kept between calls, so the reporters can be called in any order.
 */
package com.prirorix.imoviemaker.module.edit.glitch

import com.prirorix.imoviemaker.statistics.StatisticsReporter
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean

class GlitchStats {
    companion object {

        /**
         * c000_edit_glitch_ent:进入 glitch 界面事件点
         */
        @JvmStatic
        fun reportEnter() {
            sendEvent("c000_edit_glitch_ent")
        }

        /**
         * c000_edit_glitch_press:点击 glitch 按钮，value：glitch 名字，logo 位置
         */
        fun reportPress(nameRes: String, position: Int) {
            // The glitch name fills the entrance field and the position fills the tab field.
            sendEvent("c000_edit_glitch_press", nameRes, position.toString())
        }

        /**
         * c000_edit_glitch_undo:点击 undo，value: glitch 名字，logo 位置
         */
        fun reportUndo(nameRes: String, position: Int) {
            // Uses the same field layout as reportPress: the name goes to entrance and the
            // position goes to tab.
            sendEvent("c000_edit_glitch_undo", nameRes, position.toString())
        }

        /**
         * c000_edit_glitch_play:点击播放按钮事件点
         */
        @JvmStatic
        fun reportPlay() {
            sendEvent("c000_edit_glitch_play")
        }

        /**
         * c000_edit_glitch_pause:点击暂停按钮事件点
         */
        @JvmStatic
        fun reportPause() {
            sendEvent("c000_edit_glitch_pause")
        }

        /**
         * c000_edit_glitch_close:点击 glitch close 事件点
         */
        fun reportClose(location: Int) {
            // The argument is passed as the second positional value, so it lands in the bean's
            // entrance field and location stays null.
            sendEvent("c000_edit_glitch_close", location.toString())
        }

        /**
         * c000_edit_glitch_used: glitch 界面使用的特效 id，以 "_" 连接
         */
        @JvmStatic
        fun reportUsed(ids: List<Int>) {
            // distinct keeps the first occurrence of each id in its original order, so [3, 1, 3]
            // is sent as "3_1".
            sendEvent("c000_edit_glitch_used", ids.distinct().joinToString("_"))
        }

        /**
         * c000_edit_glitch_save:保存的 glitch 特效 id，以 "_" 连接
         */
        @JvmStatic
        fun reportSave(ids: List<Int>) {
            // Duplicates are removed the same way as in reportUsed, so [5, 5, 2] becomes "5_2".
            sendEvent("c000_edit_glitch_save", ids.distinct().joinToString("_"))
        }

        /**
         * c000_edit_glitch_sub:订阅事件点
         */
        fun reportSub(location: Int) {
            sendEvent("c000_edit_glitch_sub", location.toString())
        }

        /**
         * Any field the caller omits stays null on the bean.
         */
        private fun sendEvent(
            operateId: String,
            entrance: String? = null,
            tab: String? = null,
            location: String? = null
        ) {
            val bean = Statistics101Bean(operateId).apply {
                this.entrance = entrance
                this.tab = tab
                this.location = location
            }
            StatisticsReporter.report(bean)
        }
    }

}
