/*
 * Drives the media picker end to end under Robolectric. The home screen's create tile opens it,
 * and a filesystem fixture supplies the media: two camera clips, one camera photo and one clip in
 * another folder. Helpers lay out the per-type grids, the bottom strip and the folder list at
 * fixed sizes so that view holders exist to click, and they read the adapters' private
 * "thumbnails" lists through reflection to learn which path sits at each row. The tests cover
 * folder filtering and tabs, selecting, reordering, deleting and swiping strip items, the shared
 * footer row, confirming into the editor, and checking an item from the preview screen.
 */
package com.prirorix.imoviemaker.module.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prirorix.imoviemaker.ad.data.AdDataSource;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.filelist.adapter.DragVideoAdapter;
import com.prirorix.imoviemaker.module.filelist.fragment.VideoListFragment;
import com.prirorix.imoviemaker.module.home.HomeActivity;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The picker as a user reaches it: the home screen's create tile, the folders and tabs, the bottom
 * strip, confirm, and the preview.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Fixture files created fresh in setUp for each test; tests compare their absolute paths with
     * what the adapters hold.
     */
    private File clipA;
    private File clipB;
    private File photo;
    private File movie;

    @Before
    public void setUp() throws Exception {
        MediaFixture.setUp();
        clipA = MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        clipB = MediaFixture.video("DCIM/Camera", "b.mp4", 5000, true);
        photo = MediaFixture.photo("DCIM/Camera", "p.jpg");
        movie = MediaFixture.video("Movies", "m.mp4", 4000, false);
    }

    /**
     * Follows the real route in: it clicks the create tile, checks the started intent and its
     * entrance extra, then builds the picker from that intent. It waits until the video grid holds
     * at least three rows, because media loading finishes after setup returns.
     */
    private VideoFileListActivity openPicker() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_create_bg).performClick();
        Intent intent = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(VideoFileListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("go_through_entrance", -1));
        final VideoFileListActivity picker = Robolectric.buildActivity(VideoFileListActivity.class, intent).setup().get();
        MediaFixture.waitFor(() -> grid(picker, 0).getAdapter().getItemCount() >= 3);
        return picker;
    }

    /**
     * Finds the VideoListFragment whose media type matches: 0 is the video grid and 1 is the photo
     * grid in these tests. It measures and lays the grid out at 1080 by 4000 so that its rows are
     * bound, because an unlaid grid has no view holders for cell to return.
     */
    public static RecyclerView grid(Activity picker, int mediaType) {
        for (Fragment fragment : ((VideoFileListActivity) picker).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoListFragment && ((VideoListFragment) fragment).getMediaType() == mediaType) {
                RecyclerView grid = fragment.getView().findViewById(R.id.fragment_video_list_recycle_view);
                grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 1080, 4000);
                return grid;
            }
        }
        // The grid is missing if no fragment of that type has been added.
        throw new AssertionError("no grid for " + mediaType);
    }

    /**
     * The position must be bound by a prior layout, or the lookup yields null and this throws.
     */
    public static View cell(RecyclerView grid, int position) {
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Confirms the picker's choice and returns the request that starts the editor. */
    public static ShadowActivity.IntentForResult confirm(Activity picker) throws Exception {
        // Requests with code -1, which come from plain starts that expect no result, are skipped.
        // The loop keeps waiting until a request with a real code arrives.
        picker.findViewById(R.id.video_list_bottom_confirm).performClick();
        final ShadowActivity shadow = Shadows.shadowOf(picker);
        ShadowActivity.IntentForResult next;
        do {
            MediaFixture.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
            next = shadow.getNextStartedActivityForResult();
        } while (next.requestCode == -1);
        return next;
    }

    /**
     * Called again after each strip change so that the layout rebinds the rows at their current
     * positions.
     */
    public static RecyclerView strip(Activity picker) {
        RecyclerView strip = picker.findViewById(R.id.video_list_bottom_recycler);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        return strip;
    }

    /** The grid sorts newest first: items are found by path. */
    private static int positionOf(RecyclerView grid, File file) {
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (pathAt(grid, i).equals(file.getAbsolutePath())) {
                return i;
            }
        }
        throw new AssertionError(file + " not in the grid");
    }

    /**
     * Returns "" both when the adapter has no "thumbnails" field and when the position lies past
     * that list. The second case is the footer row, and count relies on that empty result to skip
     * it.
     */
    private static String pathAt(RecyclerView grid, int position) {
        try {
            java.lang.reflect.Field field = grid.getAdapter().getClass().getDeclaredField("thumbnails");
            field.setAccessible(true);
            return ((List<com.prirorix.imoviemaker.module.home.ThumbnailBean>) field.get(grid.getAdapter())).get(position).getPath();
        } catch (ReflectiveOperationException | IndexOutOfBoundsException e) {
            return "";
        }
    }

    @Test
    public void listsMediaByFolderOnTheirTabs() throws Exception {
        VideoFileListActivity picker = openPicker();
        // Video tab: a.mp4 and b.mp4 from the camera folder plus m.mp4 from Movies, giving 3.
        // Photo tab: only p.jpg.
        assertEquals(3, count(grid(picker, 0)));
        assertEquals(1, count(grid(picker, 1)));
        assertEquals(photo.getAbsolutePath(), pathAt(grid(picker, 1), 0));

        // The tabs turn the pages.
        ViewPager pager = picker.findViewById(R.id.activity_video_list_viewpager);
        ((android.view.ViewGroup) picker.findViewById(R.id.tl_1)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());

        // The title opens the folder panel; picking "Movies" shows only its video.
        picker.findViewById(R.id.activity_video_list_title_ly).performClick();
        RecyclerView folders = picker.findViewById(R.id.activity_video_list_recycle_file);
        assertEquals(View.VISIBLE, folders.getVisibility());
        folders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        folders.layout(0, 0, 1080, 2000);
        // The folder rows are searched by label. Requiring an index above 0 also shows that Movies
        // is not the first row.
        int movies = -1;
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            TextView name = folders.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tv_item_videolist_name);
            if ("Movies".contentEquals(name.getText())) {
                movies = i;
            }
        }
        assertTrue(movies > 0);
        folders.findViewHolderForAdapterPosition(movies).itemView.performClick();
        // Choosing a folder closes the panel, retitles the screen and filters both tabs. The photo
        // tab ends up empty because Movies holds no photo.
        assertEquals(View.GONE, folders.getVisibility());
        assertEquals("Movies", ((TextView) picker.findViewById(R.id.activity_video_list_title_tv)).getText().toString());
        assertEquals(movie.getAbsolutePath(), pathAt(grid(picker, 0), 0));
        assertEquals(0, count(grid(picker, 1)));
    }

    /** The grid's media items, leaving out the footer row (ad or room for the bottom bar). */
    static int count(RecyclerView grid) {
        int count = 0;
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            if (!pathAt(grid, i).isEmpty()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void choosingFillsTheStripWhichReordersRemovesAndConfirms() throws Exception {
        VideoFileListActivity picker = openPicker();
        RecyclerView videos = grid(picker, 0);
        // Selection order is a, b, then the photo, and the strip lists paths in that order rather
        // than in the grid's newest-first order.
        cell(videos, positionOf(videos, clipA)).findViewById(R.id.main_act_gallery_item_selected).performClick();
        cell(videos, positionOf(videos, clipB)).findViewById(R.id.main_act_gallery_item_selected).performClick();
        RecyclerView photos = grid(picker, 1);
        cell(photos, 0).findViewById(R.id.main_act_gallery_item_selected).performClick();

        RecyclerView strip = strip(picker);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.videolist_bottom_edit_bar).getVisibility());
        assertEquals(Arrays.asList(clipA.getAbsolutePath(), clipB.getAbsolutePath(), photo.getAbsolutePath()), stripPaths(strip));

        // A drag moves b before a (ItemTouchHelper reports the move to the adapter).
        ((DragVideoAdapter) strip.getAdapter()).onItemMove(0, 1);
        assertEquals(Arrays.asList(clipB.getAbsolutePath(), clipA.getAbsolutePath(), photo.getAbsolutePath()), stripPaths(strip));

        // The photo's delete button takes it out and unchecks it in the grid.
        strip = strip(picker);
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.video_list_drag_video_delete).performClick();
        assertEquals(Arrays.asList(clipB.getAbsolutePath(), clipA.getAbsolutePath()), stripPaths(strip(picker)));
        photos = grid(picker, 1);
        assertTrue(!((CheckBox) cell(photos, 0).findViewById(R.id.main_act_gallery_item_ic_selected)).isChecked());

        ShadowActivity.IntentForResult next = confirm(picker);
        assertEquals(VideoEditActivity.class.getName(), next.intent.getComponent().getClassName());
        // The editor is started for a result with request code 701. The data manager must then
        // hold the strip's reordered paths, not the selection order.
        assertEquals(701, next.requestCode);
        assertEquals(Arrays.asList(clipB.getAbsolutePath(), clipA.getAbsolutePath()),
                VideoEditDataManager.getInstance().getVideoPaths());
    }

    @Test
    public void droppingTheOnlyClipOrSwipingOneOutKeepsTheCountAndTicks() throws Exception {
        VideoFileListActivity picker = openPicker();
        View bar = picker.findViewById(R.id.videolist_bottom_edit_bar);
        // The only clip unticked in the grid, then the only clip deleted from the strip: the bar goes.
        cell(grid(picker, 0), positionOf(grid(picker, 0), clipA)).findViewById(R.id.main_act_gallery_item_selected).performClick();
        cell(grid(picker, 0), positionOf(grid(picker, 0), clipA)).findViewById(R.id.main_act_gallery_item_selected).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        cell(grid(picker, 0), positionOf(grid(picker, 0), clipA)).findViewById(R.id.main_act_gallery_item_selected).performClick();
        strip(picker).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.video_list_drag_video_delete).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // Two clips, a swiped out of the strip (ItemTouchHelper reports the swipe to the adapter).
        cell(grid(picker, 0), positionOf(grid(picker, 0), clipA)).findViewById(R.id.main_act_gallery_item_selected).performClick();
        cell(grid(picker, 0), positionOf(grid(picker, 0), clipB)).findViewById(R.id.main_act_gallery_item_selected).performClick();
        ((DragVideoAdapter) strip(picker).getAdapter()).onItemSwiped(0);
        assertEquals(Arrays.asList(clipB.getAbsolutePath()), stripPaths(strip(picker)));
        assertEquals("1 selected", ((TextView) picker.findViewById(R.id.video_list_bottom_count)).getText().toString());
        RecyclerView videos = grid(picker, 0);
        assertTrue(!((CheckBox) cell(videos, positionOf(videos, clipA)).findViewById(R.id.main_act_gallery_item_ic_selected)).isChecked());
    }

    @Test
    public void adAndEditBarShareOneFooterRowAfterTheItems() throws Exception {
        VideoFileListActivity picker = openPicker();
        RecyclerView videos = grid(picker, 0);
        VideoListFragment fragment = null;
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment && ((VideoListFragment) f).getMediaType() == 0) {
                fragment = (VideoListFragment) f;
            }
        }
        // Records each structural change to the grid as "+start" or "-start" so the test can check
        // how the footer row is added and removed.
        final List<String> changes = new ArrayList<>();
        videos.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("+" + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("-" + positionStart);
            }
        });
        // The ad adds the footer after the three items; the edit bar then shares it, so the row
        // count stays until both are gone.
        AdDataSource ad = new AdDataSource(null, AdDataSource.LAYOUT_AD_CHOICES);
        // Sequence: the ad shows, adding the footer at 3; an item is ticked and the edit bar
        // shares the footer; the ad hides while the bar still needs the row; the item is unticked
        // and the row goes. Only one insert and one remove are expected, both at 3.
        fragment.showBottomSheet(ad, true);
        cell(grid(picker, 0), 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        fragment.showBottomSheet(ad, false);
        cell(grid(picker, 0), 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        assertEquals(Arrays.asList("+3", "-3"), changes);
        assertEquals(3, grid(picker, 0).getAdapter().getItemCount());
    }

    /**
     * Reads the strip adapter's private list in order. Unlike pathAt, any reflection failure fails
     * the test.
     */
    private static List<String> stripPaths(RecyclerView strip) throws Exception {
        java.lang.reflect.Field field = DragVideoAdapter.class.getDeclaredField("thumbnails");
        field.setAccessible(true);
        List<String> paths = new ArrayList<>();
        for (Object bean : (List<?>) field.get(strip.getAdapter())) {
            paths.add(((com.prirorix.imoviemaker.module.home.ThumbnailBean) bean).getPath());
        }
        return paths;
    }

    @Test
    public void previewCheckComesBackToTheGrid() throws Exception {
        VideoFileListActivity picker = openPicker();
        RecyclerView videos = grid(picker, 0);
        int position = positionOf(videos, clipB);
        // Tapping the thumbnail, not the selector, opens the preview for a result with request
        // code 201.
        cell(videos, position).findViewById(R.id.main_act_gallery_item_img).performClick();
        ShadowActivity.IntentForResult next = Shadows.shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(VideoListItemPreviewActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(201, next.requestCode);

        VideoListItemPreviewActivity preview = Robolectric.buildActivity(VideoListItemPreviewActivity.class, next.intent).setup().get();
        preview.findViewById(R.id.video_list_preview_check).performClick();
        ShadowActivity shadowPreview = Shadows.shadowOf(preview);
        assertTrue(preview.isFinishing());
        // Robolectric does not pass the finished preview's result back by itself. This hands its
        // result code and data to the picker, as returning from the preview would.
        Shadows.shadowOf(picker).receiveResult(next.intent, shadowPreview.getResultCode(), shadowPreview.getResultIntent());

        assertEquals(Arrays.asList(clipB.getAbsolutePath()), stripPaths(strip(picker)));
        // Checking in the preview must both add clipB to the strip and tick its cell in the grid.
        assertTrue(((CheckBox) cell(grid(picker, 0), position).findViewById(R.id.main_act_gallery_item_ic_selected)).isChecked());
    }
}
