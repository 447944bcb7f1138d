/*
 * Resizes the surface view to a width/height ratio within the preview's size, then asks the GPU
 * view to render once more.
 */
package com.prirorix.imoviemaker.module.edit.fragment.center;

import android.view.ViewGroup;

class LayoutRatioTask implements Runnable {
    final PreviewScaleController controller;
    final float ratio;

    LayoutRatioTask(PreviewScaleController c, float r) {
        this.controller = c;
        this.ratio = r;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams lp = controller.getSurfaceView().getLayoutParams();
        // A ratio of 1 or more keeps the full preview width: width 1080 and ratio 1.5 give
        // 1080x720. A narrower ratio keeps the full height: height 1920 and ratio 0.5 give
        // 960x1920.
        if (ratio >= 1.0F) {
            lp.width = controller.getPreviewWidth();
        } else {
            lp.width = (int) (ratio * (float) controller.getPreviewHeight());
        }
        if (ratio >= 1.0F) {
            lp.height = (int) ((float) controller.getPreviewWidth() / ratio);
        } else {
            lp.height = controller.getPreviewHeight();
        }
        controller.getSurfaceView().setLayoutParams(lp);
        controller.getGpuView().requestRender();
    }
}
