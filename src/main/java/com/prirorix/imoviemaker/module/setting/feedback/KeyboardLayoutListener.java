/*
 * Measures the soft keyboard on each global layout as the gap between screen height and the bottom
 * of the visible window frame. When that value changes it stores it in the activity and queues
 * BottomMarginRunnable.
 */
package com.prirorix.imoviemaker.module.setting.feedback;

import android.graphics.Rect;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.prirorix.imoviemaker.utils.DensityUtils;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FeedbackActivity activity;

    KeyboardLayoutListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    public void onGlobalLayout() {
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // E.g. a 1920 px screen with rect.bottom 1200 gives 720. A hidden keyboard gives 1920 -
        // 1920 = 0, and a frame bottom past the screen height is clamped to 0.
        int max = Math.max(0, DensityUtils.getScreenHeight(activity.getApplicationContext()) - rect.bottom);
        if (activity.keyboardHeight != max) {
            activity.keyboardHeight = max;
            // Posting defers the margin change until after this layout callback has returned,
            // instead of relayouting inside it.
            new Handler().postDelayed(new BottomMarginRunnable(this), 0L);
        }
    }
}
