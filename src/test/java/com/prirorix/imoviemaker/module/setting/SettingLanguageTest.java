package com.prirorix.imoviemaker.module.setting;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.effect.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

/** Switching the language from the manager turns the open settings screen's texts. */
@RunWith(RobolectricTestRunner.class)
public class SettingLanguageTest {

    private final Locale defaultLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(defaultLocale);
    }

    @Test
    public void switchingToSpanishChangesTheRows() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView language = activity.findViewById(R.id.setting_item_language);
        assertEquals("Language", language.getText().toString());

        AppHolder.getInstance().getLanguageManager().applyLanguage("es_ES", false);
        ShadowLooper.idleMainLooper();

        assertEquals("Idioma", language.getText().toString());
        assertEquals("Valóranos", ((TextView) activity.findViewById(R.id.setting_item_rate)).getText().toString());
    }
}
