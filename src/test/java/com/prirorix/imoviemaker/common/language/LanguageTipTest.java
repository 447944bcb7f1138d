/*
 * Checks that a system language the app has built in but is not using is offered once as a tip
 * and, after the dialog controller takes it, is recorded so a later check finds nothing to offer.
 */
package com.prirorix.imoviemaker.common.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class LanguageTipTest {

    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void systemLanguageTheAppHasIsTippedOnceThenRecorded() {
        // The app runs in en_US; the system is now pt_BR, which is built in.
        Locale.setDefault(new Locale("pt", "BR"));
        // A plain Activity is enough, since the tip check only needs an activity to run against.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        LanguageTipHelper offered = new LanguageTipHelper();
        offered.checkTip(activity);
        assertEquals("pt_BR", offered.getPendingTip().getLanguage().getLocaleCode());

        // The dialog controller takes the tip and records it as handled.
        LanguageDialogController first = new LanguageDialogController(activity);
        // Idling runs the controller's posted handling, which is what writes the tip's code into
        // the store.
        ShadowLooper.idleMainLooper();
        assertEquals("pt_BR",
                AppHolder.getInstance().getPreferenceStore().getString("KEY_LANGUAGE_APPLY_TIP", ""));
        // The controller is released before the second check, so only the stored record, not a
        // live controller, decides the result.
        first.release();

        LanguageTipHelper second = new LanguageTipHelper();
        second.checkTip(activity);
        // pt_BR is now recorded as handled, so a fresh helper finds no tip even though the system
        // language is unchanged.
        assertNull(second.getPendingTip());
    }
}
