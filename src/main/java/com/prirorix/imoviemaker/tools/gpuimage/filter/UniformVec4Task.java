/*
 * Deferred glUniform4f. The four components are captured at construction in x, y, z, w order, so
 * later changes by the caller cannot reach the uniform, unlike the array-based tasks.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

class UniformVec4Task implements Runnable {
    final GPUFilter filter;
    final int location;
    final float w;
    final float x;
    final float y;
    final float z;

    UniformVec4Task(GPUFilter gpuFilter, int location, float x, float y, float z, float w) {
        this.filter = gpuFilter;
        this.location = location;
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    @Override
    public void run() {
        GLES20.glUniform4f(this.location, this.x, this.y, this.z, this.w);
    }
}
