/*
 * Deferred glUniform2fv for a point. x and y are read from the held PointF only when run executes,
 * so earlier changes to it are sent.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.graphics.PointF;
import android.opengl.GLES20;

class UniformPointTask implements Runnable {
    final GPUFilter filter;
    final PointF point;
    final int location;

    UniformPointTask(GPUFilter gpuFilter, PointF pointF, int location) {
        this.filter = gpuFilter;
        this.point = pointF;
        this.location = location;
    }

    @Override
    public void run() {
        GLES20.glUniform2fv(this.location, 1, new float[]{this.point.x, this.point.y}, 0);
    }
}
