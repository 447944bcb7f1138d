/*
 * Runs each step of a CountDownTimer2 on the handler's thread. It computes the whole seconds left
 * until the timer's stop time, calls onTick or onFinish, and reposts itself aligned to the tick
 * interval. It locks the timer, the same monitor used by the timer's synchronized start and
 * cancel, and does nothing once cancelled is set.
 */
package com.prirorix.imoviemaker.module.camera;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时到达的消息事件
 */

class CountDownHandler extends Handler
{
    final CountDownTimer2 timer;

    CountDownHandler(CountDownTimer2 countDownTimer2)
    {
        super();
        timer = countDownTimer2;
    }

    @Override
        public void handleMessage(Message msg) {
            synchronized (timer) {
                if (timer.cancelled) {
                    return;
                }

                // Whole seconds left, rounded up: 2300 ms remaining gives ceil(2.3) = 3.
                final int bulkingTimeMillis = (int) Math.ceil((timer.stopTimeMillis - SystemClock.elapsedRealtime()) / 1000.0f);

                if (bulkingTimeMillis <= 0) {
                    // No further message is posted, which ends the chain.
                    timer.onFinish();
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    timer.onTick(bulkingTimeMillis);

                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) {
                        // Example with an interval of 1000 and an onTick taking 2500 ms: delay
                        // goes -1500, then -500, then 500, so the next tick lands on the next
                        // interval boundary.
                        delay += timer.countDownInterval;
                    }

                    // Message what 1 matches the message start posts and cancel removes.
                    sendMessageDelayed(obtainMessage(1), delay);
                }
            }
        }
    }
