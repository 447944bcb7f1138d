/*
 * Drives GPUImageRenderer by hand: surface created, then surface changed, then one onDrawFrame per
 * time given to setTimeSource, all with null GL objects. Each recording filter notes the frame
 * times at which its pre-draw hook ran. With a renderer range set, a filter with its own range
 * draws only at times inside that range, the end included. Without a renderer range the filters
 * receive -1, so the ranged filter never draws.
 */
package com.prirorix.imoviemaker.tools.gpuimage;

import static org.junit.Assert.assertEquals;

import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A filter's time range decides whether it draws at the frame time the renderer gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class GPUImageRendererTimeRangeTest {

    /** Notes the frame times at which it really drew (its pre-draw hook ran). */
    static class DrawRecordingFilter extends GPUFilter {
        /**
         * Frame times in the order they were drawn.
         */
        final List<Long> drawnAt = new ArrayList<>();
        /**
         * Kept from onDraw because onPrepareDraw receives no time of its own.
         */
        long lastTime;

        @Override
        public void onDraw(int textureId, int cameraTextureId, java.nio.FloatBuffer cube, java.nio.FloatBuffer tex, long currentTime) {
            lastTime = currentTime;
            // The superclass call is what runs onPrepareDraw when the filter draws, so recording
            // happens only then.
            super.onDraw(textureId, cameraTextureId, cube, tex, currentTime);
        }

        @Override
        protected void onPrepareDraw() {
            drawnAt.add(lastTime);
        }
    }

    private static void drawAt(GPUImageRenderer renderer, long time) {
        // Sets the time of the next frame before the frame is drawn.
        renderer.setTimeSource(time, false);
        // The GL10 argument is null; the surface calls above must come first.
        renderer.onDrawFrame(null);
    }

    @Test
    public void filterDrawsOnlyInsideItsTimeRange() {
        DrawRecordingFilter ranged = new DrawRecordingFilter();
        // Range from 1000 to 2000.
        ranged.setTimeRange(1000, 2000);
        DrawRecordingFilter always = new DrawRecordingFilter();
        RenderContext group = new RenderContext();
        group.addFilter(always);
        group.addFilter(ranged);

        GPUImageRenderer renderer = new GPUImageRenderer(group);
        // With this 0 to 10000 range set, the time source reaches the filters unchanged.
        renderer.setTimeRange(0, 10000);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 240);

        drawAt(renderer, 500);
        drawAt(renderer, 1500);
        drawAt(renderer, 2000);
        drawAt(renderer, 2500);

        // 500 is before the range and 2500 after it, while 2000 is drawn, so the range end is
        // inclusive.
        assertEquals(listOf(1500L, 2000L), ranged.drawnAt);
        // A filter with no range draws at every frame.
        assertEquals(listOf(500L, 1500L, 2000L, 2500L), always.drawnAt);
    }

    @Test
    public void withoutRendererRangeFrameTimeIsMinusOne() {
        DrawRecordingFilter ranged = new DrawRecordingFilter();
        ranged.setTimeRange(0, 2000);
        DrawRecordingFilter always = new DrawRecordingFilter();
        RenderContext group = new RenderContext();
        group.addFilter(always);
        group.addFilter(ranged);
        GPUImageRenderer renderer = new GPUImageRenderer(group);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 240);

        // 1500 is asked for, but the filters see -1.
        drawAt(renderer, 1500);

        // The filter with no range still draws, and it receives -1.
        assertEquals(listOf(-1L), always.drawnAt);
        // -1 lies outside 0 to 2000, so nothing is recorded.
        assertEquals(listOf(), ranged.drawnAt);
    }

    /**
     * Collects the values in the given order for comparison with drawnAt through List.equals.
     */
    private static List<Long> listOf(Long... values) {
        List<Long> list = new ArrayList<>();
        for (Long v : values) list.add(v);
        return list;
    }
}
