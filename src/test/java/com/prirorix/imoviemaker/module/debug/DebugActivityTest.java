/*
 * Opens DebugActivity and clicks its buttons in turn. The buy button must start
 * SubscribeVideoActivity, the exit button must show SubscribeExitDialog, and the success button
 * must mark the user as subscribed. PlanSelectListener is then called directly with a spinner
 * position. SubscribeConfigManager and SubscriptionManager hold process-wide state, so the config
 * is captured when the test object is built. After the test, that config is put back and the
 * subscribed flag is cleared.
 */
package com.prirorix.imoviemaker.module.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.prirorix.imoviemaker.ViewIds;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeConfigManager;
import com.prirorix.imoviemaker.subscribe.ui.SubscribeExitDialog;
import com.prirorix.imoviemaker.subscribe.ui.home.SubscribeVideoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The debug screen opens and does what its buttons say.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    /**
     * Read in the field initializer, which runs before the test body changes the config; JUnit
     * builds a new instance for each test.
     */
    private final SubscribeCfgBean savedConfig = SubscribeConfigManager.INSTANCE.getConfig();

    @After
    public void tearDown() {
        // Runs even when an assertion fails, so a changed plan or subscription never reaches later
        // tests.
        SubscribeConfigManager.INSTANCE.setConfig(savedConfig);
        SubscriptionManager.Companion.setSubscribed(false);
    }

    @Test
    public void buttonsOpenThePaywallItsDialogsAndSetTheFlags() {
        DebugActivity activity = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // Runs the main-looper work queued during setup before any button is clicked.
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(ViewIds.buttonBuy).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), started.getComponent().getClassName());

        activity.findViewById(ViewIds.exitDialog).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeExitDialog);

        activity.findViewById(ViewIds.successDialog).performClick();
        assertTrue(SubscriptionManager.Companion.isSubscribed());

        // Picking "Plan3" in the plan spinner builds the type 2 config in debug mode.
        new PlanSelectListener().onItemSelected(null, null, 2, 2);
        assertEquals(2, SubscribeConfigManager.INSTANCE.getConfig().getPlan());
        assertTrue(SubscribeConfigManager.INSTANCE.getConfig().getTertiaryFlag());
    }
}
