/*
 * GpuImageController.applyFilter implements this to keep exactly the first frame it draws off
 * screen.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.graphics.Bitmap;

/**
 * Receives the drawn surface as a bitmap after a frame, while it says it is ready for one.
 */
public interface RenderListener {
    boolean isReady();

    void onBitmapReady(Bitmap bitmap);
}
