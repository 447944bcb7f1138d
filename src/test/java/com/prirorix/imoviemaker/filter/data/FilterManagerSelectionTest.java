/*
 * Selects the ocean filter by its display name, sets its intensity, builds its GPUFilter and draws
 * one frame through GPUImageRenderer with a DefaultFilter in front of it. It then checks that the
 * filter the renderer drew is the one createFilter returned, that it is initialised, and that it
 * carries the bean's intensity and a lookup bitmap. It also checks that the "Original" entry
 * yields the shared pass-through filter.
 */
package com.prirorix.imoviemaker.filter.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.prirorix.imoviemaker.tools.gpuimage.GPUImageRenderer;
import com.prirorix.imoviemaker.tools.gpuimage.filter.DefaultFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.tools.gpuimage.filter.TimedBitmapLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Choosing a filter by index yields that filter, with its lookup bitmap and intensity, in the
 * RenderContext the renderer draws.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterManagerSelectionTest {

    @Test
    public void selectedFilterIsDrawnByTheRendererWithItsParameters() {
        Context context = RuntimeEnvironment.getApplication();
        // The same count of built-in filters as the thumbnail test expects.
        assertEquals(27, FilterManager.getActiveFilters().size());
        // The index is looked up by the localised name string, not by the resource entry name
        // checked two lines down.
        int index = FilterManager.findFilterIndex(context.getString(com.prirorix.imoviemaker.effect.R.string.filter_ocean));
        FilterManager.selectFilter(index);
        FilterBean bean = FilterManager.getSelectedFilter();
        assertEquals("filter_ocean", context.getResources().getResourceEntryName(bean.getNameResourceId()));
        // Set on the bean before createFilter, which is where the drawn filter gets its 0.6.
        bean.setIntensity(0.6f);

        GPUFilter filter = FilterManager.createFilter(context, FilterManager.getSelectedIndex());
        RenderContext group = new RenderContext();
        group.addFilter(new DefaultFilter());
        group.addFilter(filter);
        GPUImageRenderer renderer = new GPUImageRenderer(group);
        // The GL and config arguments are null; the calls follow the order a surface makes them:
        // created, sized to 320x240, then one frame drawn.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 320, 240);
        renderer.onDrawFrame(null);

        // Position 1 because the DefaultFilter was added first.
        TimedBitmapLayer drawn = (TimedBitmapLayer) group.getMergedFilters().get(1);
        assertSame(filter, drawn);
        assertTrue(drawn.isInitialized());
        assertEquals(0.6f, drawn.getIntensity(), 0.0001f);
        assertNotNull(drawn.getBitmap());

        // The original is the shared pass-through filter.
        assertSame(FilterManager.passThroughFilter, FilterManager.createFilter(context, FilterManager.findFilterIndex("Original")));
    }
}
