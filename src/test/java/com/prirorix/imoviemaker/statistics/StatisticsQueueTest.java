/*
 * Checks that a statistic reported before the user agrees to the policy is held back. It moves to
 * the upload queue once agreement is stored and a UserPolicyState event is posted. The test takes
 * the same two steps as the policy screen and scans StatisticsQueue's upload queue for the record.
 */
package com.prirorix.imoviemaker.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.home.policy.state.UserPolicyState;
import com.prirorix.imoviemaker.preference.PreferenceStore;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsQueueTest {

    @Test
    public void statisticWaitsForTheUserPolicyThenGoesToTheUploadQueue() throws Exception {
        // The queue listens for the agreement once per process; an earlier test in this JVM may
        // have used that up, so the listener the queue registers at start is put back.
        if (!EventBus.getDefault().hasSubscriberForEvent(UserPolicyState.class)) {
            // The static field instance is read by reflection, so the subscriber is rebuilt around
            // the queue already in use.
            Field instance = StatisticsQueue.class.getDeclaredField("instance");
            instance.setAccessible(true);
            EventBusHelper.register(new HomeEventFlushSubscriber((StatisticsQueue) instance.get(null)));
        }
        PreferenceStore store = AppHolder.getInstance().getPreferenceStore();
        // Forces the not-agreed state in case an earlier test stored agreement.
        store.putBoolean("key_has_agree_user_policy", false);

        StatisticsReporter.reportOperation("c000_policy_wait_test");
        assertFalse(queued("c000_policy_wait_test"));

        // what the user-policy screen does on agreement: record it and tell the app
        store.putBoolean("key_has_agree_user_policy", true);
        EventBusHelper.post(new UserPolicyState());
        // The check runs right after the post with no looper idled, so the record must reach the
        // queue during the post call.
        assertTrue(queued("c000_policy_wait_test"));
    }

    private static boolean queued(String operateId) {
        // Scans a copy, so the queue can change while it is being read.
        for (String record : new ArrayList<>(StatisticsQueue.getUploadQueue())) {
            // Records are split by ||. The fixed prefix plus the id wrapped in separators match
            // this operation whole, not as part of a longer id.
            if (record.startsWith("101||1||1||") && record.contains("||" + operateId + "||")) {
                return true;
            }
        }
        return false;
    }
}
