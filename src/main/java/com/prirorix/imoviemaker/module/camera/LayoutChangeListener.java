/*
 * Layout listener held by a CameraFragment; it posts a ProgressTask carrying the new top and
 * bottom to the main thread.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

import com.prirorix.imoviemaker.common.TaskRunner;

/**
 * When the screen's height changes, the preview is refitted to the new height.
 */
class LayoutChangeListener implements View.OnLayoutChangeListener {
    final CameraFragment fragment;

    LayoutChangeListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only heights are compared: a 0..1920 layout becoming 0..1800 posts a task, while a
        // width-only change posts none.
        if (bottom - top != oldBottom - oldTop) {
            TaskRunner.postToMain(new ProgressTask(this, bottom, top));
        }
    }
}
