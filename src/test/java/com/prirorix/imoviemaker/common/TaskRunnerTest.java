/*
 * Checks TaskRunner's two paths: main-thread tasks, whose delays and cancellation are driven by
 * idling Robolectric's main looper for chosen spans of time, and worker tasks, which must run on a
 * thread with a fixed name. A single shared task appends to runs, so each test reads its count to
 * see whether the task ran.
 */
package com.prirorix.imoviemaker.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    private final List<String> runs = new ArrayList<>();
    /**
     * JUnit builds a new test instance for each test, so runs starts empty every time.
     */
    private final Runnable task = new Runnable() {
        @Override
        public void run() {
            runs.add("ran");
        }
    };

    @Test
    public void aDelayedMainTaskRunsOnlyAfterItsDelay() {
        TaskRunner.postToMainDelayed(task, 1000);
        // 999 ms moves the looper clock without reaching the 1000 ms due time; the next single
        // millisecond reaches it and the task runs.
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(0, runs.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(1, runs.size());
    }

    @Test
    public void aZeroDelayMainTaskRunsWithoutTimePassing() {
        TaskRunner.postToMainDelayed(task, 0);
        // A zero delay is due at once, so idling without advancing the clock is enough.
        ShadowLooper.idleMainLooper();
        assertEquals(1, runs.size());
    }

    @Test
    public void aCancelledMainTaskDoesNotRun() {
        TaskRunner.postToMainDelayed(task, 500);
        // Cancelling before the due time removes the pending task, so even 1000 ms of idling, past
        // its 500 ms delay, never runs it.
        TaskRunner.cancelOnMain(task);
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(0, runs.size());
    }

    @Test
    public void workerTasksRunOnTheWorkerThread() throws Exception {
        // A one-element array because the anonymous Runnable can only capture effectively final
        // variables; countDown happens-before await returns, so the write is visible to this
        // thread.
        final String[] threadName = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        TaskRunner.postToWorker(new Runnable() {
            @Override
            public void run() {
                threadName[0] = Thread.currentThread().getName();
                done.countDown();
            }
        });
        // await returns false after 5 seconds if the worker never ran, which fails the test
        // instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("Short-Task-Worker-Thread", threadName[0]);
    }
}
