/*
 * Runs a five-minute countdown that survives restarts by keeping its start time in preferences,
 * and exposes the remaining milliseconds and a finished flag as LiveData. On first creation it
 * stores the current time and counts the full 300000 ms. Later instances subtract the elapsed
 * time, or report finished with zero left once five minutes have passed. While time remains, a
 * ThanksGivingCountDownTimer updates both values every second.
 */
package com.prirorix.imoviemaker.subscribe.ui.model

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.prirorix.imoviemaker.application.AppHolder
import com.prirorix.imoviemaker.preference.PreferenceStore

class LiveDataCountDownVM : ViewModel() {

    internal var prefs: PreferenceStore = AppHolder.getInstance().preferenceStore

    val remainingTime: MutableLiveData<Long> = MutableLiveData<Long>()
    val finished = MutableLiveData<Boolean>()
    private val countDownDurationMs = 1000 * 60L * 5 // 5分钟快速过

    init {
        val cycleCountDownStartTimeMs =
            prefs.getLong("subscribe_business_thanks_giving_count_start", 0L)
        // A stored value of 0L means no start time was ever saved.
        var hasCycledOnce: Boolean = cycleCountDownStartTimeMs != 0L
        var countDownDurationLeftMs: Long = countDownDurationMs
        // LiveData.setValue here and in the timer requires that this ViewModel be created on the
        // main thread.
        finished.value = false
        if (!hasCycledOnce) {
            prefs.putLong(
                "subscribe_business_thanks_giving_count_start",
                System.currentTimeMillis()
            )
            finished.value = false
        } else {
            val gap = System.currentTimeMillis() - cycleCountDownStartTimeMs
            if (gap >= countDownDurationMs) {
                finished.value = true
                remainingTime.value = (0)
                countDownDurationLeftMs = 0
            } else {
                // For example, a start 120000 ms ago leaves 300000 - 120000 = 180000 ms; the min
                // caps a negative gap, such as after the clock is set back, at the full 300000.
                countDownDurationLeftMs =
                    Math.min(countDownDurationMs - gap, countDownDurationMs)
                finished.value = false
            }
        }
        if (finished.value != null && !finished.value!!) {
                ThanksGivingCountDownTimer(
                    this,
                    countDownDurationLeftMs,
                    1000
                ).start()
            remainingTime.value = (countDownDurationLeftMs)
        }
    }
}
