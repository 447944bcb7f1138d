package com.prirorix.imoviemaker.statistics;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.home.policy.state.UserPolicyState;
import com.prirorix.imoviemaker.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatisticsQueueTest {

    @Test
    public void statisticWaitsForTheUserPolicyThenGoesToTheUploadQueue() {
        PreferenceStore store = AppHolder.getInstance().getPreferenceStore();
        store.putBoolean("key_has_agree_user_policy", false);

        StatisticsReporter.reportOperation("c000_policy_wait_test");
        assertFalse(queued("c000_policy_wait_test"));

        // what the user-policy screen does on agreement: record it and tell the app
        store.putBoolean("key_has_agree_user_policy", true);
        EventBusHelper.post(new UserPolicyState());
        assertTrue(queued("c000_policy_wait_test"));
    }

    private static boolean queued(String operateId) {
        for (String record : new ArrayList<>(StatisticsQueue.getUploadQueue())) {
            if (record.startsWith("101||1||1||") && record.contains("||" + operateId + "||")) {
                return true;
            }
        }
        return false;
    }
}
