/*
 * Checks that BaseActivity re-sets its texts when a language-change event is posted on the event
 * bus, and that it stops hearing such events once destroyed. A subclass counts the updateTexts
 * calls; each test posts one event, idles the main looper so delivery can run, and reads the
 * count.
 */
package com.prirorix.imoviemaker.base.activity;

import static org.junit.Assert.assertEquals;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.language.event.LanguageMessageEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Public and static so Robolectric can instantiate it; super.updateTexts() runs first so the
     * base behaviour is kept and the counter only adds to it.
     */
    public static class TextActivity extends BaseActivity {
        int textUpdates;

        @Override
        protected void updateTexts() {
            super.updateTexts();
            textUpdates++;
        }
    }

    @Test
    public void languageSwitchSetsTheTextsAgain() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        EventBusHelper.post(new LanguageMessageEvent("pt_BR"));
        // Idling runs any delivery the bus posted to the main thread before the count is read.
        ShadowLooper.idleMainLooper();
        // Exactly one: building the activity must not have called updateTexts, and the single
        // event must call it once.
        assertEquals(1, activity.textUpdates);
    }

    @Test
    public void destroyedActivityNoLongerHearsLanguageSwitches() {
        ActivityController<TextActivity> controller = Robolectric.buildActivity(TextActivity.class).setup();
        TextActivity activity = controller.get();
        // Destroy must unregister the activity from the bus; otherwise the later event would still
        // reach it and raise the count.
        controller.pause().stop().destroy();
        EventBusHelper.post(new LanguageMessageEvent("pt_BR"));
        ShadowLooper.idleMainLooper();
        assertEquals(0, activity.textUpdates);
    }
}
