/*
 * Robolectric test of the rate dialog. With filter 21 configured as rate-locked, tapping the
 * dialog's rate button should open the store page for this package, clear the lock on filters
 * already marked, set the manager's unlocked state and dismiss the dialog.
 */
package com.prirorix.imoviemaker.module.rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prirorix.imoviemaker.ViewIds;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** Rating from the rate dialog opens the store page and unlocks the rate-locked filter. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

    @After
    public void clearSource() {
        // Resets the stubbed config value so later tests do not start with a lock list.
        FirebaseRemoteConfig.setLocalValue("gp_rate_lock_filters", null);
    }

    @Test
    public void rateNowUnlocksTheLockedFilter() {
        // the remote config the app fetches at start
        FirebaseRemoteConfig.setLocalValue("gp_rate_lock_filters", "21");
        // Runs pending main-thread work before the lock list is applied to the filter.
        ShadowLooper.idleMainLooper();
        FilterBean filter = new FilterBean();
        filter.setFilterId(21);
        GpRateManager.getInstance().filterLocked(Collections.singletonList(filter));
        assertTrue(filter.isLockedForRate());

        // A plain activity hosts the dialog, so its shadow records the store intent.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RateDialog dialog = new RateDialog(activity, R.style.base_dialog_theme, true, "Rate to unlock", true);
        dialog.show();
        dialog.findViewById(ViewIds.dialog_rate_unlock_rate).performClick();

        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store is reached through a market URI built from the host activity's package name.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertFalse(filter.isLockedForRate());
        assertTrue(GpRateManager.getInstance().isUnlocked());
        assertFalse(dialog.isShowing());
    }
}
