/*
 * Tracks the soft keyboard height for one activity through process-wide static state.
 * addKeyboardListener records a baseline height and registers a KeyboardLayoutListener, which
 * recomputes the height on each layout pass and calls the stored listener only when it changed.
 * removeKeyboardListener must get the same activity to unregister, and it clears both fields. Only
 * one listener is held at a time.
 */
package com.prirorix.imoviemaker.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

public final class KeyboardHeightObserver {

    private static ViewTreeObserver.OnGlobalLayoutListener layoutListener = null;
    static OnKeyboardHeightListener listener = null;
    static int lastKeyboardHeight = 0;

    /**
     * The keyboard shrinks the visible display frame, so content bottom minus visible bottom is
     * about zero while it is hidden. While it is shown, the result is its height in pixels, e.g.
     * 1920 - 1100 = 820.
     */
    static int computeKeyboardHeight(Activity activity) {
        View mainContent = activity.findViewById(android.R.id.content);
        Rect rect = new Rect();
        mainContent.getWindowVisibleDisplayFrame(rect);
        return mainContent.getBottom() - rect.bottom;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void removeKeyboardListener(Activity activity) {
        View mainContent = activity.findViewById(android.R.id.content);
        mainContent.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        listener = null;
        layoutListener = null;
    }

    public static void addKeyboardListener(Activity activity, OnKeyboardHeightListener aListener) {
        // The height is measured against the visible display frame, so the no-limits layout flag
        // is cleared first if the window has it set.
        int noLimitsFlag = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if ((activity.getWindow().getAttributes().flags & noLimitsFlag) != 0) {
            activity.getWindow().clearFlags(noLimitsFlag);
        }

        View mainContent = activity.findViewById(android.R.id.content);
        // Baseline, so the first callback reports only a real change and not the current height.
        lastKeyboardHeight = computeKeyboardHeight(activity);
        listener = aListener;
        layoutListener = new KeyboardLayoutListener(activity);
        mainContent.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public interface OnKeyboardHeightListener {
        void onKeyboardHeightChanged(int height);
    }
}
