/*
 * Wraps a parameterized filter. On each frame while it is active, it lets the source update for
 * the current time and then draws through an inner plain GPUFilter. Lifecycle and vertex-buffer
 * calls reach both this object and the inner filter, while size changes and untimed draws go only
 * to the inner one. Both time-range setters are overridden to do nothing.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import android.util.Pair;

import com.prirorix.imoviemaker.tools.gpuimage.animation.ParameterizedFilter;

import java.nio.FloatBuffer;
import java.util.List;

public class FilterSequence<T extends GPUFilter> extends GPUFilter {
    private GPUFilter innerFilter = new GPUFilter();
    private ParameterizedFilter<T> source;

    public FilterSequence(ParameterizedFilter<T> parameterizedFilter) {
        this.source = parameterizedFilter;
        setTimeRange(parameterizedFilter.getStartTime(),parameterizedFilter.getEndTime());
    }

    @Override
    public void setTimeRanges(List<Pair<Long, Long>> timeRanges) {

    }

    @Override
    public void setTimeRange(long startTime, long endTime) {

    }
    @Override
    protected void setVertexBuffer(FloatBuffer vertexAttrBuffer) {
        super.setVertexBuffer(vertexAttrBuffer);
        innerFilter.setVertexBuffer(vertexAttrBuffer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        innerFilter.onDestroy();
    }

    @Override
    public void onInit() {
        super.onInit();
        innerFilter.onInit();
    }

    @Override
    public void release() {
        super.release();
        innerFilter.release();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        innerFilter.onOutputSizeChanged(width, height);
    }

    @Override
    public void onDraw(int textureId, int cameraTextureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer, long currentTime) {
        if (!isActiveAt(currentTime)) {
            return;
        }
        // The source updates before the inner draw, so the frame uses its values for currentTime;
        // null is passed as the second argument.
        source.update(currentTime, null);
        innerFilter.onDraw(textureId, cameraTextureId, cubeBuffer, textureBuffer, currentTime);

    }

    @Override
    public void drawWithoutTime(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
            innerFilter.drawWithoutTime(textureId, cubeBuffer, textureBuffer);
    }
}
