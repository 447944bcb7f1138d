/*
 * Runs on the GL thread for each preview frame. It converts the NV21 bytes into the renderer's
 * pixel buffer, uploads them into the shared input texture and returns the byte array to the
 * camera's callback queue. If the frame size changed, it also updates the renderer's image size
 * and coordinates.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import android.hardware.Camera;
import android.opengl.GLES20;

/**
 * Uploads one NV21 camera preview frame as the renderer's input texture and hands the buffer back
 * to the camera.
 */
class PreviewFrameTask implements Runnable {
    final GPUImageRenderer renderer;
    final Camera.Size previewSize;
    final Camera camera;
    final byte[] data;

    PreviewFrameTask(GPUImageRenderer renderer, Camera.Size previewSize, Camera camera, byte[] data) {
        this.renderer = renderer;
        this.previewSize = previewSize;
        this.camera = camera;
        this.data = data;
    }

    @Override
    public void run() {
        int width = previewSize.width, height = previewSize.height;
        int[] rgba = renderer.pixelBuffer.array();
        nv21ToRgba(data, width, height, rgba);
        int[] textures = new int[1];
        // -1 means there is no texture yet: the first frame creates one with linear filtering and
        // edge clamping and allocates it, and later frames only overwrite its pixels.
        if (renderer.inputTexture == -1) {
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, renderer.pixelBuffer);
            renderer.inputTexture = textures[0];
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, renderer.inputTexture);
            GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, renderer.pixelBuffer);
        }
        // The array goes back to the camera for reuse once its pixels are in the texture.
        camera.addCallbackBuffer(data);

        if (renderer.imageWidth != width || renderer.imageHeight != height) {
            renderer.imageWidth = width;
            renderer.imageHeight = height;
            renderer.updateCoordinates();
        }
        // Counts uploaded frames.
        renderer.frameCount++;
    }

    /**
     * NV21 (Y plane, then interleaved V/U at half resolution) to RGBA bytes packed in ints.
     */
    private static void nv21ToRgba(byte[] yuv, int width, int height, int[] out) {
        int frameSize = width * height;
        for (int j = 0; j < height; j++) {
            // Each chroma row is shared by a pair of luma rows: with width 4 and height 2, both
            // rows read their V/U bytes starting at index 8.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & yuv[j * width + i]) - 16;
                if (y < 0) y = 0;
                // Even pixels read a new V/U pair and odd pixels reuse it; if the buffer ends
                // early, the last pair read is kept.
                if ((i & 1) == 0 && uvp + 1 < yuv.length) {
                    v = (0xff & yuv[uvp++]) - 128;
                    u = (0xff & yuv[uvp++]) - 128;
                }
                // The arithmetic is fixed point with 10 fraction bits. clamp limits each sum to 18
                // bits, so shifting right by 10 gives 0 to 255: for example, luma byte 235 with
                // neutral chroma gives 219 × 1192 = 261048, which becomes 254.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                // Bytes in memory R, G, B, A for GL_RGBA with little-endian ints.
                out[j * width + i] = 0xff000000 | ((b >> 10) & 0xff) << 16 | ((g >> 10) & 0xff) << 8 | ((r >> 10) & 0xff);
            }
        }
    }

    private static int clamp(int c) {
        // 262143 is the largest 18-bit value.
        return c < 0 ? 0 : (c > 262143 ? 262143 : c);
    }
}
