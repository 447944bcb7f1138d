/*
 * Timer task that asks the input method service to show the soft keyboard for the feedback text
 * field; FeedbackActivity schedules it once, 100 ms after setting up its views.
 */
package com.prirorix.imoviemaker.module.setting.feedback;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowInputTask extends TimerTask {
    final FeedbackActivity activity;

    ShowInputTask(FeedbackActivity activity) {
        this.activity = activity;
    }

    public void run() {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(activity.editText, 0);
    }
}
