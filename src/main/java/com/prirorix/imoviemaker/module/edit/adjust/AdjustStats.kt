/*
 * Turns adjust-screen actions into analytics events, each made of a fixed event name plus string
 * arguments, sent through StatisticsHelper.logEvent or EventReporter.reportEvent. Every function
 * sits in the companion StatsTracker, so callers need no instance; only trackClick and trackUsed
 * are JVM static.
 */
package com.prirorix.imoviemaker.module.edit.adjust

import com.prirorix.imoviemaker.statistics.EventReporter
import com.prirorix.imoviemaker.statistics.StatisticsHelper

@Suppress("EXPERIMENTAL_FEATURE_WARNING")
class AdjustStats {

  companion object StatsTracker {

    @JvmStatic
    fun trackClick(seq: Int) {
      StatisticsHelper.logEvent("editor_adjust_cli")
    }

    fun trackClose(seq: Int) {
      EventReporter.reportEvent("c000_edit_adjust_close", seq.toString())
    }

    fun trackSub(act: Int) {
      EventReporter.reportEvent("c000_edit_adjust_sub", act.toString())
    }

    /**
     * When params is null or empty, nothing is reported and null comes back. Otherwise the values
     * are joined with underscores, so [3, 0, 7] becomes "3_0_7", and sent with "2" if save is true
     * or "1" if not; the same array is returned.
     */
    fun trackSave(
        save: Boolean,
        params: IntArray?
    ): IntArray? {
      return params?.run {
        if (isEmpty()) {
          null
        } else this
      }?.let {
        EventReporter.reportEvent(
            "c000_edit_adjust_save",
            it.joinToString(separator = "_"),
            if (save) "2" else "1"
        )
        return@let it
      }
    }

    @JvmStatic
    fun trackUsed(
        params: IntArray?
    ): IntArray? {
      // Filters null or empty input the same way trackSave does, but sends no save flag.
      return params?.run {
        if (isEmpty()) {
          null
        } else this
      }?.let {
        EventReporter.reportEvent("c000_edit_adjust_used", it.joinToString(separator = "_"))
        return@let it
      }
    }

    fun trackSelect(seq: Int, filterName: String) {
      EventReporter.reportEvent("c000_edit_adjust_sel", seq.toString(), filterName)
    }

    /**
     * value goes out through toString, so a Float 0.5 arrives as "0.5".
     */
    fun trackPercent(seq: Int, filterName: String, value: Number) {
      EventReporter.reportEvent("c000_edit_adjust_per", seq.toString(), filterName, value.toString())
    }
  }
}
