/*
 * Keeps the watermark field's hint in step with its content: the hint is cleared while there is
 * text and set back when the field empties. Only onTextChanged acts.
 */
package com.prirorix.imoviemaker.module.edit;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.prirorix.imoviemaker.effect.R;

 class WaterMarkTextWatcher implements TextWatcher {
    final WaterMarkAddActivity activity;

    WaterMarkTextWatcher(WaterMarkAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // TextUtils.isEmpty is true for null or zero length, so deleting the last character
        // restores the video_edit_your_name hint.
        if (!TextUtils.isEmpty(s)) {
            activity.inputField.setHint("");
        } else {
            activity.inputField.setHint(activity.getResources().getString(R.string.video_edit_your_name));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
