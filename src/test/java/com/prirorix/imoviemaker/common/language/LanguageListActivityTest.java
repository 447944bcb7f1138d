/*
 * Drives the real screens end to end: opens settings, taps its language row, builds the language
 * list from the intent settings started, and taps the Portuguese row. It then checks that the
 * language manager applied and saved pt_BR, that the list highlights the chosen row, and that the
 * settings screen, still alive, now shows its texts in Portuguese. The default Locale is put back
 * after each test so the change does not leak into other tests.
 */
package com.prirorix.imoviemaker.common.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.language.activity.LanguageListActivity;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.setting.SettingActivity;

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
public class LanguageListActivityTest {

    /**
     * Captured when the test instance is built, which happens before each test, so restoreLocale
     * puts back the value from before that test.
     */
    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void tapOnAnInstalledLanguageAppliesItHighlightsItAndTurnsTheSettingsRows() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.setting_item_language).performClick();
        LanguageListActivity activity = Robolectric.buildActivity(LanguageListActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_language_listView);

        row(list, "Português").performClick();
        // Idling runs the work the tap posted to the main thread before any state is read.
        ShadowLooper.idleMainLooper();

        LanguageManager manager = AppHolder.getInstance().getLanguageManager();
        assertEquals("pt_BR", manager.getCurrentLanguageCode());
        assertEquals("pt_BR", manager.getSavedLanguage());
        int highlight = activity.getResources().getColor(R.color.home_color_bg2);
        // The row is looked up again after the tap, since the list may have rebound its rows.
        TextView name = (TextView) row(list, "Português").findViewById(R.id.language_name);
        assertEquals(highlight, name.getCurrentTextColor());
        // Settings was never rebuilt, so Portuguese texts here mean it re-set its own texts when
        // the language changed.
        assertEquals("Idioma", ((TextView) settings.findViewById(R.id.setting_item_language)).getText().toString());
        assertEquals("Avalie-nos", ((TextView) settings.findViewById(R.id.setting_item_rate)).getText().toString());
    }

    private static View row(ListView list, String displayName) {
        // A ListView creates its row views only during layout, so it is measured and laid out at a
        // fixed 1080 by 1920 before its children are searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = (TextView) child.findViewById(R.id.language_name);
            if (displayName.equals(name.getText().toString())) {
                return child;
            }
        }
        // assertNotNull on null always fails and reports the missing name; the return after it is
        // only there for the compiler.
        assertNotNull("no row for " + displayName, null);
        return null;
    }
}
