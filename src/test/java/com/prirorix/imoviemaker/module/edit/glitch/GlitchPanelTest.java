/*
 * Drives the editor's glitch panel under Robolectric: long-press a glitch tile, advance the main
 * looper clock as playback, release, then check GlitchFilterManager's records and the player's
 * RenderContext. The same test then saves with a premium glitch (paywall, panel stays), undoes it,
 * and gives up through the confirm dialog, which must empty the records and the chain.
 * GlitchFilterManager is a shared singleton, so it is cleared before and after each test.
 */
package com.prirorix.imoviemaker.module.edit.glitch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.ViewIds;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.glitch.data.GlitchType;
import com.prirorix.imoviemaker.module.edit.glitch.ui.VideoEditGlitchFragment;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The glitch tool of the editor: a glitch held while the video plays, undo, the paywall, give up. */
@RunWith(RobolectricTestRunner.class)
public class GlitchPanelTest {

    @Before
    public void clear() {
        // Clearing before as well as after covers records left by other test classes that use the
        // singleton.
        GlitchFilterManager.INSTANCE.clearAll();
    }

    @After
    public void tearDown() {
        EditorFixture.close();
        GlitchFilterManager.INSTANCE.clearAll();
    }

    /** Presses a glitch for the given time of playback and lets go. */
    private static void hold(RecyclerView list, int position, long ms) throws Exception {
        View item = list.findViewHolderForAdapterPosition(position).itemView.findViewById(ViewIds.logoLayout);
        // A long click starts the glitch at the current playback time.
        item.performLongClick();
        // Moving the looper clock forward by ms lets playback advance while the press is held.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        // An ACTION_UP with event time ms ends the press; its coordinates are not used by the
        // check.
        item.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 0, 0, 0));
        EditorFixture.idle();
    }

    @Test
    public void heldGlitchIsRecordedOverTheHeldSpan() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        editor.findViewById(R.id.fragment_video_edit_tool_glitch_layout).performClick();
        EditorFixture.layout(editor);
        EditorFixture.idle();
        VideoEditGlitchFragment panel = editor.getEditController().getPanelManager().getGlitchFragment();
        View root = panel.getView();
        RecyclerView list = root.findViewById(R.id.recycler);
        GlitchFilterManager glitches = GlitchFilterManager.INSTANCE;
        RenderContext chain = EditorFixture.player(editor).getRenderContext();

        // a free glitch held for a second of playback is recorded over that second
        hold(list, 0, 1000);
        assertEquals(1, glitches.getRecords().size());
        assertEquals(GlitchType.GlitchGlitchFilter, glitches.getRecords().get(0).getGlitch());
        long[] span = glitches.getRecords().get(0).getInterval().get(0);
        // At least 900 of the 1000 ms is enough, allowing for playback not covering the full idle
        // span.
        assertTrue(span[0] + " " + span[1], span[1] - span[0] >= 900);
        GPUFilter free = glitches.getFilterList().get(0);
        assertTrue(chain.getFilters().contains(free));

        // a premium one: saving opens the paywall and the panel stays
        hold(list, 2, 500);
        assertEquals(2, glitches.getRecords().size());
        // Saving with a premium glitch recorded starts the paywall instead of saving.
        root.findViewById(R.id.confirm).performClick();
        Intent paywall = Shadows.shadowOf(editor).getNextStartedActivity();
        assertNotNull(paywall);
        assertTrue(paywall.getComponent().getClassName().contains(".subscribe."));
        assertTrue(panel.isVisible());

        // undo takes the last glitch out of the records and the preview
        root.findViewById(R.id.undo).performClick();
        // Undo removes only the last record, so the free glitch from position 0 remains.
        assertEquals(1, glitches.getRecords().size());
        assertEquals(GlitchType.GlitchGlitchFilter, glitches.getRecords().get(0).getGlitch());
        assertEquals(1, glitches.getFilterList().size());
        GPUFilter kept = glitches.getFilterList().get(0);
        assertTrue(chain.getFilters().contains(kept));

        // giving up asks first; yes drops what was recorded and closes the panel
        root.findViewById(R.id.cancel).performClick();
        // The cancel button shows a confirm dialog, which is the latest one created.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.glitch_give_up),
                ((TextView) dialog.findViewById(R.id.confirm_common_dialog_title)).getText().toString());
        dialog.findViewById(R.id.confirm_common_dialog_confirm).performClick();
        EditorFixture.idle();
        assertTrue(glitches.getRecords().isEmpty());
        // Confirming clears every record and takes the kept filter out of the chain.
        assertFalse(chain.getFilters().contains(kept));
        assertFalse(panel.isVisible());
    }
}
