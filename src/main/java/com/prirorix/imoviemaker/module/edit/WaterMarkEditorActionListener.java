/*
 * Consumes Enter key events from the watermark text field by returning true, and leaves other
 * editor actions, including those without a KeyEvent, to default handling.
 */
package com.prirorix.imoviemaker.module.edit;

import android.view.KeyEvent;
import android.widget.TextView;

class WaterMarkEditorActionListener implements TextView.OnEditorActionListener {
    final WaterMarkAddActivity activity;

    WaterMarkEditorActionListener(WaterMarkAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 软键盘的输入法动作不带 KeyEvent
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return false;
    }
}
