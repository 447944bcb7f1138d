/*
 * Starts VideoApplication under Robolectric and checks what its startup leaves behind: the static
 * instance, an initialized AppHolder, and the language chosen and stored on a first run.
 */
package com.prirorix.imoviemaker.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class VideoApplicationTest {

    @Test
    public void startUpLoadsTheSystemLanguageAndMarksTheAppReady() {
        // Robolectric creates the configured application before the test runs, so the static
        // instance must be that very object and not a second one.
        assertSame(RuntimeEnvironment.getApplication(), VideoApplication.getInstance());
        AppHolder holder = AppHolder.getInstance();
        // Initialization must already be complete by the time the application exists, with no
        // further call from the test.
        assertTrue(holder.isInitialized());
        // First run: nothing saved, so the system language (en_US here) is applied and saved.
        assertEquals(Locale.US, Locale.getDefault());
        assertEquals("en_US", holder.getLanguageManager().getCurrentLanguageCode());
        assertEquals("en_US", holder.getPreferenceStore().getString("KEY_CURRENT_LANGUAGE", ""));
    }
}
