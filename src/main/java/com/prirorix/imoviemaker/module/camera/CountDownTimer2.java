/*
 * Abstract countdown whose onTick receives whole seconds left rather than milliseconds; subclasses
 * supply onTick and onFinish. start fixes an absolute stop time on the elapsed-realtime clock and
 * posts the first message to CountDownHandler, which then reposts itself. cancel sets a flag and
 * removes pending messages.
 */
package com.prirorix.imoviemaker.module.camera;

import android.os.Handler;
import android.os.SystemClock;

/**
 * 自定义倒计时
 */

public abstract class CountDownTimer2 {

    private final long millisInFuture;

    final long countDownInterval;

    /**
     * Absolute time on SystemClock.elapsedRealtime, so changes to the wall clock do not shift the
     * countdown.
     */
    long stopTimeMillis;

    boolean cancelled = false;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * timer, so callbacks run on that thread.
     */
    private Handler handler = new CountDownHandler(this);

    /**
     * @param millisInFuture    倒计时时长
     * @param countDownInterval 回调间隔
     */
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(1);
    }

    public final synchronized CountDownTimer2 start() {
        // Cleared so a cancelled timer can be started again.
        cancelled = false;
        if (millisInFuture <= 0) {
            // A non-positive duration finishes at once inside start, with no ticks and no message
            // posted.
            onFinish();
            return this;
        }
        stopTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        return this;
    }

    public abstract void onTick(int millisUntilFinished);

    public abstract void onFinish();

}
