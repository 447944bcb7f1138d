/*
 * Unit tests for the adjust tool's value mapping and its filter bookkeeping, run against the
 * shared AdjustManager.INSTANCE and VideoEditDataManager singletons. The first test checks that
 * each AdjustType's slider range maps linearly onto the trimmed part of its value range, and that
 * the factory tags each filter with its type. The second puts one clip with adjust values into the
 * data manager and hands the manager a render group. It then checks that updateFilter adds the
 * filters, and that clearFilters removes them from both the manager and the group.
 */
package com.prirorix.imoviemaker.module.edit.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.module.edit.data.AdjustDataManager;
import com.prirorix.imoviemaker.module.edit.data.AdjustType;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AdjustableFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustManagerTest {

    @After
    public void clear() {
        // Both singletons outlive a test, so without this the filters and the clip added here
        // would carry over into the next test that uses them.
        AdjustManager.INSTANCE.clearFilters();
        VideoEditDataManager.getInstance().getVideoItems().clear();
    }

    @Test
    public void eachAdjustValueMapsIntoItsTypesTrimmedRange() {
        AdjustFilterFactory factory = new AdjustFilterFactory();
        for (AdjustType type : AdjustType.values()) {
            // Worked example: a type with range -1..1 and trims 0.25..0.75 gives span 2, low -0.5
            // and high 0.5, and the slider's two ends must map onto exactly those values.
            float span = type.getValueUpper() - type.getValueLower();
            float low = type.getValueLower() + span * type.getTrimLower();
            float high = type.getValueLower() + span * type.getTrimUpper();
            // a centred bar (FROM_HALF) runs -0.5..0.5, the others 0..1
            float start = type.getProgressType() == SeekbarType.FROM_HALF ? -0.5f : 0f;
            assertEquals(type.name(), low, factory.getAdjustedValue(type, start), 1e-4f);
            // start + 1 is the other end of the bar: 0.5 for centred bars and 1 for the rest.
            assertEquals(type.name(), high, factory.getAdjustedValue(type, start + 1f), 1e-4f);
            AdjustableFilter filter = factory.createGpuFilter(type);
            assertEquals(type.name(), type, filter.adjustType);
        }
    }

    @Test
    public void aClipsValueBuildsItsFilterAndAResetClearsAll() {
        AdjustDataManager clip = new AdjustDataManager();
        List<EditState> items = VideoEditDataManager.getInstance().getVideoItems();
        items.clear();
        // A single 2000 ms clip carries the AdjustDataManager under test; updateFilter is handed
        // only a type, so the clip must be in this list before the values are applied.
        items.add(new EditState(null, new TrimInfo(2000L), clip, null));
        // the player's group leads with its source and scale filters
        RenderContext group = new RenderContext();
        group.addFilter(new GPUFilter());
        group.addFilter(new GPUFilter());
        AdjustManager.INSTANCE.setFilterGroup(group);

        // Values are written to the clip first; the manager picks them up only when updateFilter
        // is called for each type.
        clip.setValue(AdjustType.Contrast, 0.3f);
        clip.setValue(AdjustType.Brightness, -0.2f);
        AdjustManager.INSTANCE.updateFilter(AdjustType.Contrast);
        AdjustManager.INSTANCE.updateFilter(AdjustType.Brightness);

        // a copy: the manager's own list is emptied by clearFilters below
        List<AdjustableFilter> filters = new ArrayList<>(AdjustManager.INSTANCE.getFilters());
        assertEquals(2, filters.size());
        // kept in AdjustType order whatever order they were turned on in
        assertEquals(AdjustType.Brightness, filters.get(0).adjustType);
        assertEquals(AdjustType.Contrast, filters.get(1).adjustType);
        // The filters must also have been inserted into the group given to setFilterGroup, not
        // only kept in the manager's own list.
        assertTrue(group.getFilters().containsAll(filters));
        assertEquals(2, AdjustManager.INSTANCE.getEnabledTypes().size());

        clip.resetStates();
        // After clearing, the first filter removed must be absent from the group and no type may
        // remain enabled.
        AdjustManager.INSTANCE.clearFilters();
        assertTrue(AdjustManager.INSTANCE.getFilters().isEmpty());
        assertFalse(group.getFilters().contains(filters.get(0)));
        assertTrue(AdjustManager.INSTANCE.getEnabledTypes().isEmpty());
    }
}
