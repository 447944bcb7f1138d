/*
 * UI task run after video generation fails.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.content.Context;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.ToastUtils;

class TopGenerateFailRunnable implements Runnable {
    final VideoEditTopFragment fragment;
    final Context context;

    TopGenerateFailRunnable(VideoEditTopFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public void run() {
        // The save button is clickable again so another attempt can be made, and a
        // generate-failure toast follows.
        this.fragment.saveButton.setClickable(true);
        ToastUtils.showToast(this.context, this.fragment.getResources().getString(R.string.generate_video_fail));
    }
}
