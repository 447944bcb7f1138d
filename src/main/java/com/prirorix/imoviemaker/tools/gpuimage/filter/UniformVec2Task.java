/*
 * Deferred glUniform2fv of one vec2 from values. The array is wrapped, not copied, so changes made
 * before run are sent.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

class UniformVec2Task implements Runnable {
    final GPUFilter filter;
    final int location;
    final float[] values;

    UniformVec2Task(GPUFilter gpuFilter, int location, float[] values) {
        this.filter = gpuFilter;
        this.location = location;
        this.values = values;
    }

    @Override
    public void run() {
        GLES20.glUniform2fv(this.location, 1, FloatBuffer.wrap(this.values));
    }
}
