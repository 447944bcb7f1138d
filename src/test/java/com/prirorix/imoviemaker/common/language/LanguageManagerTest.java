/*
 * Checks LanguageManager's start-up choice of language and its locale-code helpers. Each start-up
 * test writes the saved language into the shared preference store, builds a fresh manager, runs
 * initLanguage, then reads both the current and the saved code. The helper tests pin the exact
 * case and splitting rules of the codes.
 */
package com.prirorix.imoviemaker.common.language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.preference.PreferenceStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class LanguageManagerTest {

    /**
     * Restored after each test because firstRunTakesAnInstalledSystemLanguage changes the JVM-wide
     * default.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    private PreferenceStore store() {
        return AppHolder.getInstance().getPreferenceStore();
    }

    @Test
    public void unknownSavedLanguageFallsBackToEnglishAndIsSaved() {
        // "xx_XX" matches no installed language, so initLanguage falls back to en_US and
        // overwrites the saved value with it.
        store().putString("KEY_CURRENT_LANGUAGE", "xx_XX");
        LanguageManager manager = new LanguageManager(RuntimeEnvironment.getApplication());
        manager.initLanguage();
        assertEquals("en_US", manager.getCurrentLanguageCode());
        assertEquals("en_US", manager.getSavedLanguage());
    }

    @Test
    public void firstRunTakesAnInstalledSystemLanguage() {
        // An empty saved value counts as a first run, so the system locale, here pt_BR, decides
        // the language.
        store().putString("KEY_CURRENT_LANGUAGE", "");
        Locale.setDefault(new Locale("pt", "BR"));
        LanguageManager manager = new LanguageManager(RuntimeEnvironment.getApplication());
        manager.initLanguage();
        assertEquals("pt_BR", manager.getCurrentLanguageCode());
        assertEquals("pt_BR", manager.getSavedLanguage());
        // The entry for the chosen code must also be flagged as in use, not merely stored as the
        // current code.
        assertTrue(manager.findLanguage("pt_BR").isInUse());
    }

    @Test
    public void localeCodeIsLowerCaseLanguageAndUpperCaseCountry() {
        // "PT" and "br" give "pt_BR"; an empty country gives the language alone with no
        // underscore.
        assertEquals("pt_BR", LanguageManager.buildLocaleCode("PT", "br"));
        assertEquals("pt", LanguageManager.buildLocaleCode("pt", ""));
    }

    @Test
    public void localeCodeSplitsIntoLanguageAndCountry() {
        assertArrayEquals(new String[] {"pt", "BR"}, LanguageCodeParser.splitLocaleCode("pt_BR"));
        assertArrayEquals(new String[] {"pt", ""}, LanguageCodeParser.splitLocaleCode("pt"));
        // A code with three parts is not rejected by an exception; both halves come back null.
        assertArrayEquals(new String[] {null, null}, LanguageCodeParser.splitLocaleCode("a_b_c"));
    }
}
