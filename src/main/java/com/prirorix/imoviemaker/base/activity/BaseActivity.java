/*
 * The listener is registered in onCreate and unregistered in onDestroy before super runs. A
 * destroyed activity therefore no longer gets language switches.
 */
package com.prirorix.imoviemaker.base.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.language.event.LanguageMessageEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's plain activities. When the user switches the language (LanguageManager posts
 * LanguageMessageEvent), onRefreshText is called; by default it runs updateTexts, where
 * subclasses set their texts again.
 */
public class BaseActivity extends AppCompatActivity {

    // A separate subscriber, because subclasses register the activity itself on the bus.
    private final LanguageListener languageListener = new LanguageListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusHelper.register(languageListener);
    }

    @Override
    protected void onDestroy() {
        EventBusHelper.unregister(languageListener);
        super.onDestroy();
    }

    /**
     * A subclass that overrides this replaces the call to updateTexts unless it calls super.
     */
    public void onRefreshText() {
        updateTexts();
    }

    protected void updateTexts() {
    }

    public static class LanguageListener {

        private final BaseActivity activity;

        LanguageListener(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * MAIN thread mode delivers on the UI thread, so updateTexts can touch views even when the
         * event is posted from a background thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(LanguageMessageEvent event) {
            activity.onRefreshText();
        }
    }
}
