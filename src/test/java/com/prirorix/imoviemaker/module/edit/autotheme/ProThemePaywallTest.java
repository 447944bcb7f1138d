/*
 * End-to-end check that a pro auto theme tapped in the editor's theme tab goes through the
 * subscription paywall, and reaches the player only after the store answers a purchase with OK.
 * The editor is opened first and the themes loaded after it, while a local verifier answers as
 * paid, so the billing response is the only gate left on the theme. The player's render chain is
 * counted before the tap. It must be unchanged after an unpaid purchase and must grow once the
 * subscription is set. tearDown closes the editor, stops both servers, and puts the static billing
 * answer and subscription back to unpaid.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.subscribe.ui.SubscribeScreenTest;
import com.prirorix.imoviemaker.subscribe.ui.home.SubscribeVideoActivity;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ProThemePaywallTest {

    /**
     * The verifier is created inside the test, so tearDown stops it only if it was started.
     */
    private HttpServer verifier;

    @After
    public void tearDown() throws Exception {
        EditorFixture.close();
        AutoThemeFixture.stop();
        if (verifier != null) {
            verifier.stop(0);
        }
        // The purchase answer is static, so it is reset to make later tests' purchases fail unless
        // they set their own answer.
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        SubscriptionManager.Companion.setSubscribed(false);
    }

    @Test
    public void aProThemeAsksThePaywallFirstAndIsAppliedOnlyAfterAPaidPurchase() throws Exception {
        // Set explicitly so a subscription left over from another test cannot skip the paywall.
        SubscriptionManager.Companion.setSubscribed(false);
        VideoEditActivity editor = EditorFixture.open();
        // An empty map gives every theme only the default one-picture zip.
        AutoThemeFixture.load(Collections.emptyMap());
        AutoThemeDataBean christmas = AutoThemeFixture.theme(18703);
        // the paywall's verification server says paid
        verifier = SubscribeScreenTest.paidVerifier();

        // the editor's theme tab shows Christmas with its PRO badge; its cover is tapped
        editor.findViewById(R.id.fragment_video_edit_bottom_tab_theme_zoom_layout).performClick();
        EditorFixture.layout(editor);
        EditorFixture.idle();
        RecyclerView list = editor.getEditController().getPanelManager().getThemeFragment().getView()
                .findViewById(R.id.rv_edit_theme_tab_recycler);
        // The row must already be bound, which is why the layout and idle above run before
        // findViewHolderForAdapterPosition is called.
        View row = list.findViewHolderForAdapterPosition(AutoThemeDataManager.getInstance().indexOfTheme(18703)).itemView;
        assertTrue(row.findViewById(R.id.edit_theme_pro).isShown());
        List<GPUFilter> chain = EditorFixture.player(editor).getRenderContext().getFilters();
        // plain is the chain's size with no theme applied, the baseline for both later checks.
        int plain = chain.size();
        row.findViewById(R.id.ly_edit_theme_cover).performClick();
        EditorFixture.idle();

        // the paywall opens and the theme waits; a purchase the store does not pay keeps it waiting
        Intent toPaywall = shadowOf(editor).getNextStartedActivity();
        // The tap must start the paywall instead of applying the theme.
        assertEquals(SubscribeVideoActivity.class.getName(), toPaywall.getComponent().getClassName());
        SubscribeVideoActivity paywall = Robolectric.buildActivity(SubscribeVideoActivity.class, toPaywall).setup().get();
        EditorFixture.idle();
        // This purchase runs before the OK answer is set, so the theme must stay unselected and
        // the chain unchanged.
        paywall.findViewById(R.id.next_layout).performClick();
        EditorFixture.idle();
        assertFalse(christmas.isSelected());
        assertEquals(plain, chain.size());

        // a paid purchase (the store says OK) lets it through to the player
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.OK);
        paywall.findViewById(R.id.next_layout).performClick();
        // The subscription flag is polled, then the main looper is advanced 2 s so posted and
        // delayed work runs before the chain is polled.
        MediaFixture.waitFor(() -> SubscriptionManager.Companion.isSubscribed());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        MediaFixture.waitFor(() -> chain.size() > plain);
        assertTrue(christmas.isSelected());
        // The theme module must now hold 18703 as its current theme.
        assertEquals(18703, AutoThemeDataManager.getInstance().getModuleManager().getThemeId());
    }
}
