/*
 * Reads the activity's confirm_btn field directly and changes only its alpha, never its enabled
 * state, after every edit.
 */
package com.prirorix.imoviemaker.module.setting.feedback;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Dims the send button while the feedback text is empty and shows it fully once there is text.
 */
class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity;

    FeedbackTextWatcher(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trimmed first, so text of only spaces counts as empty: "  " gives 0.5 and " a " gives 1.
        activity.confirm_btn.setAlpha(s.toString().trim().length() > 0 ? 1f : 0.5f);
    }
}
