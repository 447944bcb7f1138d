/*
 * Describes one glitch use: the effect type, when the record was created, a list of LongArray
 * intervals and the current start and end times. Only toString has logic; it renders the creation
 * time as a readable date.
 */
package com.prirorix.imoviemaker.module.edit.glitch.data

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * interval is a mutable list shared by reference, so the copy() a data class provides does not
 * duplicate the intervals.
 */
data class GlitchRecord(var glitch: GlitchType = GlitchType.GlitchRgb, var time: Long = System.currentTimeMillis(),
                        val interval: MutableList<LongArray> = mutableListOf(), var curStartTime: Long = 0L, var curEndTime: Long = 0) {


    /**
     * Only time is formatted; interval is printed with the list's own toString.
     */
    override fun toString(): String {
        val result = "GlitchRecord(glitch=$glitch, time=${formatTime(time)}, interval=$interval\n" +
                "， curStartTime=$curStartTime\n, curEndTime=$curEndTime\n"
        return result
    }

    private fun formatTime(l: Long): String {
        return formatDate(l, "yyyy-MM-dd HH:mm:ss")
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatDate(time: Long, pattern: String): String {
        val d = Date(time)
        // A new formatter is built on every call and uses the device's default locale and time
        // zone.
        val f = SimpleDateFormat(pattern)
        val result = f.format(d)
        return result
    }
}
