/*
 * Asks the input method service to show the soft keyboard for the activity's inputField. The field
 * is read when the runnable runs, so it must be set by then.
 */
package com.prirorix.imoviemaker.module.edit;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class WaterMarkKeyboardRunnable implements Runnable {
    final WaterMarkAddActivity activity;

    WaterMarkKeyboardRunnable(WaterMarkAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) activity.inputField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(activity.inputField, 0);
    }
}
