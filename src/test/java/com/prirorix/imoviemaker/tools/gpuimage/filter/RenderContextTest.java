/*
 * Checks both views of a RenderContext. getFilters returns the direct children as added, and
 * getMergedFilters flattens nested groups in place. Insertion at an index and removal act on
 * direct children.
 */
package com.prirorix.imoviemaker.tools.gpuimage.filter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * A filter group merges its children, nested groups flattened, in the order they were added.
 */
@RunWith(RobolectricTestRunner.class)
public class RenderContextTest {

    @Test
    public void groupMergesChildrenInOrder() {
        GPUFilter first = new DefaultFilter();
        GPUFilter second = new BrightnessFilter();
        GPUFilter third = new ContrastFilter();
        GPUFilter last = new TimedBitmapLayer();
        RenderContext inner = new RenderContext();
        inner.addFilter(second);
        inner.addFilter(third);

        RenderContext group = new RenderContext();
        group.addFilter(first);
        group.addFilter(inner);
        group.addFilter(last);

        // The nested group stays a single entry here.
        assertEquals(Arrays.asList(first, inner, last), group.getFilters());
        // inner expands to second and third at its own position.
        assertEquals(Arrays.asList(first, second, third, last), group.getMergedFilters());

        // third is inserted at index 1, between first and inner.
        group.addFilter(1, third);
        group.removeFilter(inner);
        // Once inner is removed, third appears only once, from the direct insert.
        assertEquals(Arrays.asList(first, third, last), group.getMergedFilters());
    }
}
