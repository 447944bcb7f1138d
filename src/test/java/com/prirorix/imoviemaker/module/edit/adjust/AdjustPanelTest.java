/*
 * UI test of the adjust panel inside a real editor opened by EditorFixture. It opens the clip tool
 * and then the adjust panel, finds the visible VideoEditAdjustFragment, and drives its slider with
 * synthetic touches. Values are read back from the clips' AdjustDataManagers and filters from
 * AdjustManager and the player's render chain, so the panel, the clip data and the preview are
 * checked together. Cancel must undo both values and leave no adjust enabled.
 */
package com.prirorix.imoviemaker.module.edit.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.data.AdjustDataManager;
import com.prirorix.imoviemaker.module.edit.data.AdjustType;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.AdjustableFilter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The adjust tool of the editor: sliders set values on the clip and filters in the preview. */
@RunWith(RobolectricTestRunner.class)
public class AdjustPanelTest {

    @After
    public void clear() {
        // The editor is closed before the manager is cleared, since AdjustManager is a singleton
        // that the next test's editor will also use.
        EditorFixture.close();
        AdjustManager.INSTANCE.clearFilters();
    }

    /** Drags the slider's thumb from where it is drawn to three quarters of its width. */
    private static void slide(SeekBarView slider) throws Exception {
        // the slider passes on at most one move each 50 ms
        Thread.sleep(60);
        // The slider is drawn once before it is touched, so it has a thumb position for the drag
        // to start from.
        slider.draw(new Canvas(Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888)));
        // Worked example for a centred bar: the middle of the width is 0, and three quarters of
        // the width is a quarter bar further, which gives the 0.25 the test expects.
        float from = slider.getLeft() + slider.getWidth() / 2f;
        float to = slider.getLeft() + slider.getWidth() * 3 / 4f;
        float y = slider.getHeight() / 2f;
        // The down, move and up events share downTime 0, with event times of 0, 100 and 200 ms.
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, to, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 200, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static float value(int clip, AdjustType type) {
        // Reads the stored value of one type on one clip, by index into the editor's clip list.
        AdjustDataManager effects = VideoEditDataManager.getInstance().getVideoItems().get(clip).getEffects();
        return effects.getStates().get(type).getValue();
    }

    @Test
    public void slidersSetTheClipsValuesAndCancelPutsThemBack() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        // The clip-tool tab is opened and the looper idled before the adjust entry is clicked. The
        // window is then laid out again so the new panel's slider has a size.
        editor.findViewById(R.id.fragment_video_edit_bottom_tab_tool_zoom_layout).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.ll_edit_clip_adjust).performClick();
        EditorFixture.layout(editor);
        EditorFixture.idle();
        View panel = null;
        // The loop keeps the last visible VideoEditAdjustFragment; assertNotNull below fails if no
        // such fragment is visible.
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoEditAdjustFragment && fragment.isVisible()) {
                panel = fragment.getView();
            }
        }
        assertNotNull(panel);
        SeekBarView slider = panel.findViewById(R.id.seekbar_adjust);
        RecyclerView types = panel.findViewById(R.id.rv_items);
        List<?> chain = EditorFixture.player(editor).getRenderContext().getFilters();

        // brightness, then contrast, each set to half way up on the shown clip
        slide(slider);
        // Position 1 of the type list selects contrast, so the second slide sets it; the first
        // slide set brightness, the type in effect when the panel opened.
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        slide(slider);
        assertEquals(0.25f, value(0, AdjustType.Brightness), 0.02f);
        assertEquals(0.25f, value(0, AdjustType.Contrast), 0.02f);
        // The second clip must be untouched, because slides apply only to the shown clip.
        assertEquals(0f, value(1, AdjustType.Brightness), 0f);
        List<AdjustableFilter> filters = AdjustManager.INSTANCE.getFilters();
        assertEquals(2, filters.size());
        assertEquals(AdjustType.Brightness, filters.get(0).adjustType);
        assertEquals(AdjustType.Contrast, filters.get(1).adjustType);
        // Both filters must be in the player's render chain, not only in the manager's list.
        assertTrue(chain.containsAll(filters));

        // cancel puts both back to where they were
        panel.findViewById(R.id.iv_cancel).performClick();
        EditorFixture.idle();
        assertEquals(0f, value(0, AdjustType.Brightness), 0f);
        assertEquals(0f, value(0, AdjustType.Contrast), 0f);
        // Cancel must clear the enabled state as well as the values.
        assertFalse(AdjustManager.INSTANCE.isAnyAdjustEnabled());
    }
}
