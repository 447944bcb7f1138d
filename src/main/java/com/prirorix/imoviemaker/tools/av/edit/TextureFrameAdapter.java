/*
 * Passes each timestamp from the GPU image pipeline to the owner's record thread as a timestamp
 * request, one request per callback, and ignores the surface texture callback.
 */
package com.prirorix.imoviemaker.tools.av.edit;

import android.graphics.SurfaceTexture;

import com.prirorix.imoviemaker.tools.gpuimage.OnRecordListener;

/** 将帧时间戳转发给编码器 */
class TextureFrameAdapter implements OnRecordListener {
    final VideoRecorder owner;

    TextureFrameAdapter(VideoRecorder owner) {
        this.owner = owner;
    }

    @Override
    public void onFrameTimestamp(long time) {
        owner.recordThread.getHandler().requestTimestamp(time);
    }

    @Override
    public void onSurfaceTextureReady(SurfaceTexture surfaceTexture) {
    }
}
