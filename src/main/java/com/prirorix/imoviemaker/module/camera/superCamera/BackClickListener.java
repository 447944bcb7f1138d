/*
 * Closes the preview screen when the back control is clicked, by finishing
 * SuperCameraPreviewActivity.
 */
package com.prirorix.imoviemaker.module.camera.superCamera;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SuperCameraPreviewActivity activity;

    BackClickListener(SuperCameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
