/*
 * Pushes the feedback activity's send button up by the last measured keyboard height, using it as
 * the bottom margin; setLayoutParams is called again so the changed margin is laid out.
 */
package com.prirorix.imoviemaker.module.setting.feedback;

import android.view.ViewGroup;

class BottomMarginRunnable implements Runnable {
    final KeyboardLayoutListener listener;

    BottomMarginRunnable(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listener.activity.confirm_btn.getLayoutParams();
        params.setMargins(0, 0, 0, listener.activity.keyboardHeight);
        listener.activity.confirm_btn.setLayoutParams(params);
    }
}
