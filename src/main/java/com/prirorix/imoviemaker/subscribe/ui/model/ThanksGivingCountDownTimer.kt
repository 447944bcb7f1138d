/*
 * Drives LiveDataCountDownVM's countdown. Each tick publishes the milliseconds left, and on finish
 * it stores a flag under its own preference key, zeroes the remaining time and sets finished to
 * true.
 */
package com.prirorix.imoviemaker.subscribe.ui.model

import android.os.CountDownTimer

internal class ThanksGivingCountDownTimer(
    val viewModel: LiveDataCountDownVM,
    millisInFuture: Long, countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {
        viewModel.prefs.putBoolean(
            "subscribe_business_thanks_giving_count_finished",
            true
        )
        viewModel.remainingTime.value = (0)
        viewModel.finished.value = true
    }

    override fun onTick(millisUntilFinished: Long) {
        viewModel.remainingTime.value = (millisUntilFinished)
    }
}
