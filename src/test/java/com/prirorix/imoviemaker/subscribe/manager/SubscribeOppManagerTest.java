/*
 * Checks when SubscribeOppManager asks for the paywall under plan 1. It does not ask while no
 * premium function is registered, asks once one is, and stops asking after the billing callback
 * marks the user as subscribed. save and restore stop the shared plan, the subscription flag and
 * the function registry from leaking into other tests.
 */
package com.prirorix.imoviemaker.subscribe.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.billing.BillingCallback;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.module.FunctionRegistry;
import com.prirorix.imoviemaker.module.VideoFunction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscribeOppManagerTest {

    private int savedPlan;

    @Before
    public void save() {
        // The config bean is shared process state, so its plan is saved before the test changes
        // it.
        savedPlan = SubscribeOppManager.INSTANCE.getCfgBean().getPlan();
    }

    @After
    public void restore() {
        SubscribeOppManager.INSTANCE.getCfgBean().setPlan(savedPlan);
        SubscriptionManager.Companion.setSubscribed(false);
        FunctionRegistry.clear();
    }

    @Test
    public void premiumFunctionAsksUntilTheBillingResultSetsTheSubscription() {
        // style 1: the paywall comes at export when premium functions were used (the debug screen
        // sets the bean the same way; the remote config writes it as "subscribe_style")
        SubscribeOppManager.INSTANCE.getCfgBean().setPlan(1);
        SubscriptionManager.Companion.setSubscribed(false);
        FunctionRegistry.clear();
        assertFalse(SubscribeOppManager.shouldShowOpp());

        // Registering FilterHulk flips the answer to true, so this function is one that triggers
        // the paywall.
        FunctionRegistry.register(VideoFunction.FilterHulk, true);
        assertTrue(SubscribeOppManager.shouldShowOpp());

        // a completed purchase, as the billing module reports it
        new BillingCallback(new SubscriptionManager(), null).MainPurchasesUpdated(null, null);
        assertFalse(SubscribeOppManager.shouldShowOpp());
    }
}
