/*
 * Global layout callback that turns layout passes into keyboard height change events. It reads and
 * updates KeyboardHeightObserver's static listener and last height.
 */
package com.prirorix.imoviemaker.utils;

import android.app.Activity;
import android.view.ViewTreeObserver;

/**
 * Internal class for handling global layout events.
 */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Activity activity;

    KeyboardLayoutListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        if (KeyboardHeightObserver.listener != null) {
            int height = KeyboardHeightObserver.computeKeyboardHeight(activity);
            // Equal heights are skipped, so repeated layouts with the keyboard unchanged fire
            // nothing. The baseline is updated after notifying.
            if (KeyboardHeightObserver.lastKeyboardHeight != height) {
                KeyboardHeightObserver.listener.onKeyboardHeightChanged(height);
                KeyboardHeightObserver.lastKeyboardHeight = height;
            }
        }
    }
}
