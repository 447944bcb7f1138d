/*
 * Tests the glitch pipeline without any UI. GlitchFilterFactory builds one GPUFilter per
 * GlitchType, and the singleton GlitchFilterManager turns a start time and an end time into a
 * GlitchRecord plus a filter added to the bound RenderContext that draws only inside that range.
 * The manager is shared, so clear() empties it after every test.
 */
package com.prirorix.imoviemaker.module.edit.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchRecord;
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GlitchFilterManagerTest {

    /** The renderer draws a filter at a frame time only when the filter is active then. */
    private static boolean drawsAt(GPUFilter filter, long time) throws Exception {
        // isActiveAt is not public, so it is reached by reflection; renaming it or changing its
        // parameter makes getDeclaredMethod throw NoSuchMethodException.
        Method isActiveAt = GPUFilter.class.getDeclaredMethod("isActiveAt", long.class);
        isActiveAt.setAccessible(true);
        return (Boolean) isActiveAt.invoke(filter, time);
    }

    @After
    public void clear() {
        GlitchFilterManager.INSTANCE.clearAll();
    }

    @Test
    public void eachGlitchTypeBuildsItsOwnFilter() {
        GlitchFilterFactory factory = new GlitchFilterFactory();
        for (GlitchType type : GlitchType.values()) {
            GPUFilter filter = factory.createFilter(type);
            assertNotNull(type.name(), filter);
            // a new instance per call, never shared between records
            assertNotSame(type.name(), filter, factory.createFilter(type));
        }
        assertEquals("BlueRgSplitFilter", factory.createFilter(GlitchType.GlitchRg).getClass().getSimpleName());
        assertEquals("WaveDistortionFilter2", factory.createFilter(GlitchType.GlitchSinWaveFilter).getClass().getSimpleName());
    }

    @Test
    public void glitchRecordedOverATimeRangeDrawsOnlyInsideIt() throws Exception {
        RenderContext group = new RenderContext();
        GlitchFilterManager manager = GlitchFilterManager.INSTANCE;
        // The group is bound first so that startGlitch has a chain to add its filter to.
        manager.bindFilterGroup(group);
        // pressed at 1000 ms of playback, released at 3000 ms
        manager.startGlitch(GlitchType.GlitchRgb, 1000);
        // setGlitchIntensity is called here with the release time; the test expects it to close
        // the record at 3000.
        manager.setGlitchIntensity(3000);

        assertEquals(1, manager.getFilterList().size());
        GPUFilter filter = manager.getFilterList().get(0);
        assertTrue(group.getFilters().contains(filter));
        // 500 lies before the start and 3500 after the end, while 1000 shows the start is
        // inclusive and 2500 sits inside.
        assertFalse(drawsAt(filter, 500));
        assertTrue(drawsAt(filter, 1000));
        assertTrue(drawsAt(filter, 2500));
        assertFalse(drawsAt(filter, 3500));
        assertEquals(GlitchType.GlitchRgb, manager.getRecords().get(0).getGlitch());
    }

    @Test
    public void longerGlitchRecordedFromTheSameStartIsKeptWhole() throws Exception {
        GlitchFilterManager manager = GlitchFilterManager.INSTANCE;
        manager.bindFilterGroup(new RenderContext());
        manager.startGlitch(GlitchType.GlitchRgb, 0);
        manager.setGlitchIntensity(100);
        // The pause keeps the two recordings from falling in the same millisecond.
        Thread.sleep(5);
        manager.startGlitch(GlitchType.GlitchRg, 0);
        manager.setGlitchIntensity(200);

        // kept turns true if any interval of any record is the whole 0..200 span of the second
        // glitch; the records go into the failure message to show what was kept instead.
        boolean kept = false;
        for (GlitchRecord record : manager.getRecords()) {
            for (long[] interval : record.getInterval()) {
                kept |= record.getGlitch() == GlitchType.GlitchRg && interval[0] == 0 && interval[1] == 200;
            }
        }
        assertTrue(manager.getRecords().toString(), kept);
    }
}
