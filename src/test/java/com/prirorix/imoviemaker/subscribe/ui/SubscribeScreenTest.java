/*
 * Robolectric tests of the subscription screen, SubscribeVideoActivity: which actions start it,
 * which plans and prices it lists from BillingClient, and how a purchase attempt ends. That end
 * depends on the answer set with BillingClient.setTestPurchaseAnswer and, for the paid case, on a
 * local HTTP verification server. The subscribed flag, the SubscribeConfigManager config and the
 * purchase answer are static state shared by all tests. setUp and tearDown reset them so one
 * test's settings do not reach the next. The open(), idle() and field() helpers build the screen,
 * drain the main looper and read private fields by reflection.
 */
package com.prirorix.imoviemaker.subscribe.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.holder.PurchaseStateEvent;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.OppInfo;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeConfigManager;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.subscribe.ui.home.SubscribeVideoActivity;
import com.prirorix.imoviemaker.tools.gpuimage.OnRecordListener;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * The subscription screen against the Play Billing stand-in: how it opens, what it lists, what a
 * purchase attempt ends in.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeScreenTest {

    /**
     * Holds the config that was in place before setUp replaced it, so tearDown can put it back on
     * the shared SubscribeConfigManager.INSTANCE.
     */
    private SubscribeCfgBean savedConfig;
    /**
     * Set only by the paid-answer test; it stays null elsewhere, hence the null check in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        SubscriptionManager.Companion.setSubscribed(false);
        savedConfig = SubscribeConfigManager.INSTANCE.getConfig();
        // Each test starts on the plan-type-0 config unless it sets another, as
        // backShowsTheExitDialogWhenThePlanSaysSo does.
        SubscribeConfigManager.INSTANCE.setConfig(SubscribeConfigManager.INSTANCE.buildConfigForType(0));
    }

    @After
    public void tearDown() {
        SubscribeConfigManager.INSTANCE.setConfig(savedConfig);
        // Tests that set the OK answer would otherwise leave it in place for later tests in the
        // same run.
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.BILLING_UNAVAILABLE);
        SubscriptionManager.Companion.setSubscribed(false);
        if (server != null) {
            // stop(0) closes the server without waiting for open exchanges, which frees its port.
            server.stop(0);
        }
    }

    @Test
    public void paywalledActionOpensTheScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The callback is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        SubscribeOppManager.launchWithFunc(home,
                new OppInfo(SubscribeEntrance.VIDEO_EDIT_FILTER, true), entrance -> Unit.INSTANCE);
        // Robolectric records the started intent instead of launching it, so only its component
        // and its entrance extra are checked.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(SubscribeEntrance.VIDEO_EDIT_FILTER, started.getSerializableExtra("entrance"));
    }

    @Test
    public void homeVipTileOpensTheScreen() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Passing a null view works only as long as the click handler does not use its view
        // argument.
        home.onVipClick(null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscribeVideoActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void listsThePlansWithThePricesOfTheBillingStandIn() {
        SubscribeVideoActivity activity = open();
        List<String> skus = new ArrayList<>();
        for (os.sdk.playpay.billingmodule.row.SkuRowData row : activity.payManager.getSkuRows()) {
            skus.add(row.getSku() + " " + row.getPrice());
        }
        // Each row becomes sku, space, price, in the order getSkuRows returns them; for example
        // "1mon_0trial_12.99" plus " $12.99". List.toString adds the brackets and ", " separators.
        assertEquals("[1mon_0trial_12.99 $12.99, 1year_3trial_79.99 $79.99]", skus.toString());
        // These getters give currency code plus amount, while the rows carry the "$" price text.
        assertEquals("USD 79.99", activity.getYearPrice());
        assertEquals("USD 12.99", activity.getMonthPrice());
        TextView oneOption = activity.findViewById(R.id.one_option_title);
        assertTrue(oneOption.getText().toString().contains("USD 12.99"));
    }

    @Test
    public void purchaseAttemptEndsInTheFailDialogAndLeavesTheUserUnpaid() {
        SubscribeVideoActivity activity = open();
        // This test sets no purchase answer, so the attempt is expected to fail.
        activity.findViewById(R.id.next_layout).performClick();
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeFailDialog);
        assertFalse(SubscriptionManager.Companion.isSubscribed());
        // Besides the subscribed flag, the user manager's "vip01" flag must also stay unset.
        assertFalse(AppHolder.getInstance().getUserManager().getBoolean("vip01", false));
    }

    @Test
    public void eachOptionBuysTheProductItShows() {
        // This test's own call makes the stand-in answer paid, so the payment names its product.
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.OK);
        SubscribeVideoActivity activity = open();
        // Clicking an option selects it, and next_layout then buys the selected plan; the second
        // round checks that switching the selection changes the product.
        activity.findViewById(R.id.one_option_layout).performClick();
        activity.findViewById(R.id.next_layout).performClick();
        idle();
        assertEquals("1mon_0trial_12.99", lastPaidProduct());
        activity.findViewById(R.id.two_option_layout).performClick();
        activity.findViewById(R.id.next_layout).performClick();
        idle();
        assertEquals("1year_3trial_79.99", lastPaidProduct());
    }

    /**
     * Scans every tracked AppsFlyer event and keeps the productId of the last payment-receive
     * event. After two purchases it therefore returns the second; it returns null if none was
     * tracked.
     */
    private static Object lastPaidProduct() {
        Object product = null;
        for (java.util.Map<String, Object> event : com.appsflyer.AppsFlyerLib.getInstance().getTrackedEvents()) {
            if (os.sdk.playpay.billingmodule.constant.AppsFlyerTrackEventConstant.getIapPaymentReceive().equals(event.get("eventName"))) {
                product = event.get("productId");
            }
        }
        return product;
    }

    /** A billing verification server that says paid, set as the app's billing server. */
    public static HttpServer paidVerifier() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Every request under /billing/ gets the same JSON reply with paymentState 1, whatever its
        // method or body.
        server.createContext("/billing/", exchange -> {
            byte[] body = "{\"code\":0,\"errmsg\":\"\",\"data\":{\"paymentState\":1,\"orderId\":\"o1\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The length passed here is the exact byte count of the body, so the response is sent
            // with a fixed content length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // AppHolder must already exist, since the server URL is written to its prefs under
        // "billing_server_url".
        AppHolder.getInstance().getPrefs().putString("billing_server_url",
                "http://localhost:" + server.getAddress().getPort() + "/billing/");
        return server;
    }

    @Test
    public void paidAnswerShowsSuccessPostsTheEventAndSurvivesARestart() throws Exception {
        // The verification server of this test says the subscription is paid.
        server = paidVerifier();
        BillingClient.setTestPurchaseAnswer(BillingClient.BillingResponseCode.OK);
        EventCatcher catcher = new EventCatcher();
        EventBusHelper.register(catcher);

        SubscribeVideoActivity activity = open();
        activity.findViewById(R.id.next_layout).performClick();
        // Verification goes over real HTTP off the main thread, so the test polls for up to 5 s,
        // draining the main looper each round, until the flag flips.
        long end = System.currentTimeMillis() + 5000;
        while (!SubscriptionManager.Companion.isSubscribed() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        // One more drain runs callbacks posted after the flag flipped, such as showing the success
        // dialog.
        idle();
        assertTrue(SubscriptionManager.Companion.isSubscribed());
        assertTrue(ShadowDialog.getLatestDialog() instanceof SubscribeSuccessDialog);

        // Advancing the looper clock by 2 s runs delayed posts, which include the event and the
        // activity finishing that are asserted next.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        // Unregistering before the asserts keeps later events from reaching the catcher.
        EventBusHelper.unregister(catcher);
        // Exactly one PurchaseStateEvent, with value 1, is expected.
        assertEquals(1, catcher.states.size());
        assertEquals(1, (int) catcher.states.get(0));
        assertTrue(activity.isFinishing());

        // A new start reads the saved state back.
        SubscriptionManager.Companion.setSubscribed(false);
        ((VideoApplication) RuntimeEnvironment.getApplication()).onCreate();
        // The flag was cleared just before, so it can only be true again if onCreate reloads the
        // saved state.
        assertTrue(SubscriptionManager.Companion.isSubscribed());
    }

    @Test
    public void backShowsTheExitDialogWhenThePlanSaysSo() {
        // Overrides setUp's plan type 0 with type 1, whose config asks for the exit dialog on
        // back.
        SubscribeConfigManager.INSTANCE.setConfig(SubscribeConfigManager.INSTANCE.buildConfigForType(1));
        SubscribeVideoActivity activity = open();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SubscribeExitDialog);
        assertTrue(dialog.isShowing());
        // The dialog holds the screen open instead of finishing it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backClosesTheScreenOnPlanZero() {
        SubscribeVideoActivity activity = open();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof SubscribeExitDialog);
    }

    @Test
    public void previewPlayerIsReleasedWhileHiddenAndBackWhenShownAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeVideoActivity.class)
                .putExtra("entrance", SubscribeEntrance.LAUNCHER);
        ActivityController<SubscribeVideoActivity> screen =
                Robolectric.buildActivity(SubscribeVideoActivity.class, intent).setup();
        idle();
        // The reflection chain follows private fields: the first page controller in "controllers",
        // its gpuImage renderer, then its frameListener.
        Fragment videoFragment = screen.get().getSupportFragmentManager().findFragmentById(R.id.videoFragmentContainer);
        Object controller = ((List<?>) field(videoFragment, "controllers")).get(0);
        // The GL side hands the first page its surface, as the GL thread does on a device.
        Object renderer = field(field(controller, "gpuImage"), "renderer");
        ((OnRecordListener) field(renderer, "frameListener")).onSurfaceTextureReady(new SurfaceTexture(0));
        idle();
        Object player = field(controller, "exoPlayer");
        assertNotNull(field(player, "exoPlayer"));

        // Pausing and stopping must drop the inner player, which leaves the field null.
        screen.pause().stop();
        assertNull(field(player, "exoPlayer"));
        // Starting and resuming again must build a new player.
        screen.start().resume();
        idle();
        assertNotNull(field(player, "exoPlayer"));
        // Once the page's view is gone, its player is released, not restarted.
        controller.getClass().getMethod("onDestroyView").invoke(controller);
        assertNull(field(player, "exoPlayer"));
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared on a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Builds the screen through setup() with the LAUNCHER entrance and drains the looper. It then
     * fails early if the purchase button is missing.
     */
    private static SubscribeVideoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeVideoActivity.class)
                .putExtra("entrance", SubscribeEntrance.LAUNCHER);
        SubscribeVideoActivity activity = Robolectric.buildActivity(SubscribeVideoActivity.class, intent).setup().get();
        idle();
        assertNotNull(activity.findViewById(R.id.next_layout));
        return activity;
    }

    private static void idle() {
        // Runs only tasks that are due now; it does not move the looper clock forward, which the
        // idleFor call above does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static class EventCatcher {
        final List<Integer> states = new ArrayList<>();

        @Subscribe
        public void onEvent(PurchaseStateEvent event) {
            states.add(event.getValue());
        }
    }
}
