package com.prirorix.imoviemaker.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.setting.feedback.FeedbackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Each row of the settings screen does its job. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private SettingActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Returns the intent of the activity the click started, or null if none started. With null,
     * the caller's getAction or getComponent throws.
     */
    private Intent clickAndGetStarted(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void rateRowOpensTheStorePage() {
        Intent started = clickAndGetStarted(R.id.setting_item_rate);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), started.getDataString());
    }

    @Test
    public void feedbackRowOpensFeedback() {
        Intent started = clickAndGetStarted(R.id.setting_item_feedback);
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void watermarkRowStoresTheSetting() {
        CompoundButton row = activity.findViewById(R.id.setting_item_watermark);
        assertTrue(row.isChecked());
        row.performClick();
        // The default passed here is true, so the check passes only if false was actually written.
        // A key that was never written would read true.
        assertFalse(AppHolder.getInstance().getSettings().getBoolean("setting_waterprint", true));
    }

    @Test
    public void backCloses() {
        activity.findViewById(R.id.setting_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
