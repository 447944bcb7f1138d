/*
 * Receives a newly created SurfaceTexture and preview frame timestamps.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.graphics.SurfaceTexture;

public interface OnRecordListener {
    void onFrameTimestamp(long presentationTimeNs);

    void onSurfaceTextureReady(SurfaceTexture mSurfaceTexture);
}
