/*
 * Holds a location and a float so glUniform1f can run later. The call must execute on the GL
 * thread with the target program in use.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.opengl.GLES20;

class UniformFloatTask implements Runnable {
    final GPUFilter filter;
    final int location;
    final float value;

    UniformFloatTask(GPUFilter gpuFilter, int location, float value) {
        this.filter = gpuFilter;
        this.location = location;
        this.value = value;
    }

    @Override
    public void run() {
        GLES20.glUniform1f(this.location, this.value);
    }
}
