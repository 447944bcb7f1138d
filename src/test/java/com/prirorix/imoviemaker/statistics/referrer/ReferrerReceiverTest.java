/*
 * Robolectric tests checking that an install-referrer broadcast ends up in the app's preference
 * store. The raw referrer text is saved under the referrer key, and the identity-check flag is
 * set. The second test clears the AppHolder singleton before handing the referrer straight to the
 * receiver. It then re-runs the application's onCreate and expects the flag once the holder
 * exists, so the receiver must keep the referrer until the app is ready.
 */
package com.prirorix.imoviemaker.statistics.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.preference.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest {

    @Test
    public void installReferrerBroadcastIsParsedAndStored() {
        Context context = RuntimeEnvironment.getApplication();
        GaInstallTracker.init(context);
        // The referrer stays percent-encoded, and the assertion compares the stored value with
        // this same encoded text, so it must be saved exactly as received.
        String referrer = "utm_source%3Dgoogle-play%26utm_medium%3Dorganic%26utm_send%3Dwbqchchjlxh";

        // Play sends this to the receiver declared in the manifest
        context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(context.getPackageName()).putExtra("referrer", referrer));
        // The broadcast is delivered through the main looper; without idling it, the receiver has
        // not yet run when the store is read.
        ShadowLooper.idleMainLooper();

        PreferenceStore store = AppHolder.getInstance().getPreferenceStore();
        assertEquals(referrer, store.getString("key_google_play_install_referrer", null));
        assertTrue(store.getBoolean("key_is_fb_check_identity", false));
    }

    @Test
    public void referrerThatComesBeforeTheAppHolderIsStoredWhenTheAppIsReady() {
        Context context = RuntimeEnvironment.getApplication();
        GaInstallTracker.init(context);
        ShadowLooper.idleMainLooper();
        // With the static field nulled, AppHolder.getInstance() sees no holder, as before the
        // application has set one up.
        ReflectionHelpers.setStaticField(AppHolder.class, "instance", null);
        new ReferrerReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "utm_send%3Dwbqchchjlxh"));

        ((VideoApplication) context).onCreate();
        ShadowLooper.idleMainLooper();
        assertTrue(AppHolder.getInstance().getPreferenceStore().getBoolean("key_is_fb_check_identity", false));
    }
}
