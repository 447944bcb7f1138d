/*
 * Drives the editor's filter panel under Robolectric: it sets a rate lock through a local
 * remote-config value, opens the editor on the filter tool, taps thumbnails in the strip and
 * checks where each tap ends up (paywall, rate dialog, or the preview chain and first clip).
 * FilterManager's selected index and list, the lock flag on one FilterBean and the editor fixture
 * are static and shared across tests in the process, so tearDown puts each back: filter 0
 * selected, nothing locked, editor closed.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.rate.GpRateManager;
import com.prirorix.imoviemaker.module.rate.RateDialog;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.GPUFilter;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

/** The filter tool of the editor: thumbnails, the paywall, the rate lock and the picked filter. */
@RunWith(RobolectricTestRunner.class)
public class FilterPanelTest {
    /**
     * Set once the bean at index 4 is looked up so tearDown can unlock it; stays null if the test
     * fails earlier, which the null check in tearDown covers.
     */
    private FilterBean locked;

    @After
    public void tearDown() {
        EditorFixture.close();
        // Passing null drops the local lock list, so a filter list built by a later test does not
        // lock filter 4.
        FirebaseRemoteConfig.setLocalValue("gp_rate_lock_filters", null);
        FilterManager.selectFilter(0);
        if (locked != null) {
            locked.setLockedForRate(false);
        }
    }

    private static View thumbnail(RecyclerView strip, int position) {
        return strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.edit_filter_img);
    }

    @Test
    public void pickedFilterReachesThePreviewAndTheExport() throws Exception {
        // The 4th built-in filter (Vintage, id 4) is locked until the user rates the app, as the
        // remote config fetched at start says; the filter list locks it when first built (in this
        // process it may be built already).
        FirebaseRemoteConfig.setLocalValue("gp_rate_lock_filters", "4");
        // Runs main-looper tasks queued at startup before the lock is applied by hand.
        ShadowLooper.idleMainLooper();
        // Applying the lock directly makes the test work whether or not the list was built before
        // the config value was set.
        GpRateManager.getInstance().filterLocked(FilterManager.getActiveFilters());
        locked = FilterManager.getActiveFilters().get(4);
        // Index 0 is the starting point, so the later checks that the index is still 0 show that a
        // tap changed nothing.
        FilterManager.selectFilter(0);

        final VideoEditActivity editor = EditorFixture.open();
        editor.findViewById(R.id.fragment_video_edit_tool_filter_layout).performClick();
        // Without a layout pass the RecyclerView has no view holders, so
        // findViewHolderForAdapterPosition in thumbnail returns null and the click throws
        // NullPointerException.
        EditorFixture.layout(editor);
        EditorFixture.idle();
        VideoEditFilterFragment panel = editor.getEditController().getPanelManager().getFilterFragment();
        assertTrue(panel.isVisible());
        RecyclerView strip = panel.getView().findViewById(R.id.edit_filter_rv);
        assertEquals(27, strip.getAdapter().getItemCount());
        // each shown filter gets a thumbnail rendered through it
        MediaFixture.waitFor(() -> new File(PathUtils.getFilterThumbnailDir(), "woman/2.jpg").length() > 0);

        // a PRO filter (Movie star) opens the paywall and is not applied
        thumbnail(strip, 3).performClick();
        // getNextStartedActivity hands back and consumes the next intent the editor started; null
        // would mean no paywall was opened.
        Intent paywall = Shadows.shadowOf(editor).getNextStartedActivity();
        assertNotNull(paywall);
        // The paywall is recognised only by the package segment in its class name.
        assertTrue(paywall.getComponent().getClassName().contains(".subscribe."));
        assertEquals(0, FilterManager.getSelectedIndex());

        // the rate-locked one asks for a rating and is not applied
        thumbnail(strip, 4).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, FilterManager.getSelectedIndex());

        // a free one (1970s) goes into the preview's chain, the first clip and the export's choice
        thumbnail(strip, 2).performClick();
        // Idling lets posted work carry the choice to the data manager and the player before the
        // checks.
        EditorFixture.idle();
        assertEquals(2, FilterManager.getSelectedIndex());
        assertEquals(2, VideoEditDataManager.getInstance().getVideoItems().get(0).getFilterSelector().getFilterIndex());
        GPUFilter picked = VideoEditDataManager.getInstance().getVideoItems().get(0).getFilterSelector().getFilter();
        List<GPUFilter> chain = EditorFixture.player(editor).getRenderContext().getFilters();
        assertTrue(chain.contains(picked));
        // Index 2 must yield a real filter, not the shared pass-through instance.
        assertFalse(picked == FilterManager.passThroughFilter);

        // leaving the panel gives the preview its taps back
        editor.onBackPressed();
        EditorFixture.idle();
        assertFalse(panel.isVisible());
        // With the panel closed the player accepts control input again.
        assertTrue(EditorFixture.player(editor).isControlEnabled());
    }
}
