package com.prirorix.imoviemaker.module.edit.autotheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;
import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.subscribe.ui.SubscribeScreenTest;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.c.AutoThemeEvent;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.subscribe.ui.home.SubscribeVideoActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ProThemePaywallTest {

    public static class ThemeEvents {
        final List<Integer> picked = new ArrayList<>();

        @Subscribe
        public void onEvent(AutoThemeEvent event) {
            picked.add(event.getIndex());
        }
    }

    private final ThemeEvents events = new ThemeEvents();
    private HttpServer verifier;

    @After
    public void tearDown() {
        EventBusHelper.unregister(events);
        AutoThemeFixture.stop();
        if (verifier != null) {
            verifier.stop(0);
        }
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        SubscriptionManager.Companion.setSubscribed(false);
    }

    @Test
    public void aProThemeAsksThePaywallFirstAndIsAppliedOnlyAfterAPaidPurchase() throws Exception {
        SubscriptionManager.Companion.setSubscribed(false);
        AutoThemeFixture.load(Collections.emptyMap());
        AutoThemeDataBean christmas = AutoThemeFixture.theme(18703);
        assertTrue(christmas.isPro());
        EventBusHelper.register(events);

        // the paywall's verification server says paid
        verifier = SubscribeScreenTest.paidVerifier();

        // the Christmas row of the theme list is tapped
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<AutoThemeDataBean> themes = AutoThemeDataManager.getInstance().getThemes();
        ThemeAdapter adapter = new ThemeAdapter(activity, themes);
        ThemeAdapter.ThemeViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(row, themes.indexOf(christmas));
        row.coverLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the paywall opens and the theme waits; a purchase the store does not pay keeps it waiting
        Intent toPaywall = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), toPaywall.getComponent().getClassName());
        SubscribeVideoActivity paywall = Robolectric.buildActivity(SubscribeVideoActivity.class, toPaywall).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        paywall.findViewById(R.id.next_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.picked.isEmpty());
        assertFalse(christmas.isSelected());

        // a paid purchase (the store says OK) lets it through
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.OK);
        paywall.findViewById(R.id.next_layout).performClick();
        MediaFixture.waitFor(() -> SubscriptionManager.Companion.isSubscribed());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals(Collections.singletonList(18703), events.picked);
        assertTrue(christmas.isSelected());
    }
}
