/*
 * Robolectric test of GpRateManager's rate lock. Filter ids listed in the gp_rate_lock_filters
 * remote config value are marked as locked when a list passes through filterLocked. unlock clears
 * those marks, posts an UnlockEvent on the event bus and keeps later lists unlocked.
 */
package com.prirorix.imoviemaker.module.rate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.filter.data.FilterBean;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GpRateManagerTest {

    /**
     * Event bus subscriber that only records whether an UnlockEvent arrived.
     */
    public static class UnlockReceiver {
        boolean received;

        @Subscribe
        public void onEvent(UnlockEvent event) {
            received = true;
        }
    }

    @After
    public void clearSource() {
        // Resets the stubbed config value so later tests do not inherit the lock list.
        FirebaseRemoteConfig.setLocalValue("gp_rate_lock_filters", null);
    }

    @Test
    public void rateLockedFilterStaysLockedUntilTheUnlockEvent() {
        // the remote config the app fetches at start
        FirebaseRemoteConfig.setLocalValue("gp_rate_lock_filters", "21#24");
        ShadowLooper.idleMainLooper();
        FilterBean allure = new FilterBean();
        allure.setFilterId(21);
        FilterBean lips = new FilterBean();
        lips.setFilterId(3);
        // Filter 21 is in the configured list and filter 3 is not.
        GpRateManager.getInstance().filterLocked(Arrays.asList(allure, lips));
        assertTrue(allure.isLockedForRate());
        assertFalse(lips.isLockedForRate());

        UnlockReceiver receiver = new UnlockReceiver();
        EventBusHelper.register(receiver);
        try {
            GpRateManager.getInstance().unlock();
        } finally {
            // Unregistered in finally so the receiver does not stay on the bus if unlock throws.
            EventBusHelper.unregister(receiver);
        }
        assertTrue(receiver.received);
        assertFalse(allure.isLockedForRate());
        // once rated, a later list build locks nothing
        FilterBean again = new FilterBean();
        again.setFilterId(21);
        GpRateManager.getInstance().filterLocked(Arrays.asList(again));
        assertFalse(again.isLockedForRate());
    }
}
