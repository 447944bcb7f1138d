/*
 * Exercises VideoEditActivity through EditorFixture, which opens the editor with three clips that
 * total 11000 ms. Each test checks that the clip strip, the player fragment, the seek bar and
 * VideoEditDataManager still agree after one job. The jobs cover adding, trimming, reordering and
 * deleting clips, ratio and colour changes, panel navigation, recreation and entry from other
 * screens. The package-private static helpers fake touches, move the paused main looper's clock
 * and find visible fragments. Assertions read the data manager singleton directly, and
 * EditorFixture.close runs after every test.
 */
package com.prirorix.imoviemaker.module.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.adapter.ClipAdapter;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.module.edit.adjust.VideoEditAdjustFragment;
import com.prirorix.imoviemaker.module.edit.autotheme.AutoThemeFragment;
import com.prirorix.imoviemaker.module.edit.filter.VideoEditFilterFragment;
import com.prirorix.imoviemaker.module.edit.fragment.bottom.VideoEditVFXFragment;
import com.prirorix.imoviemaker.module.edit.glitch.ui.VideoEditGlitchFragment;
import com.prirorix.imoviemaker.module.edit.music.fragment.VideoEditMusicFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEditStickerFragment;
import com.prirorix.imoviemaker.module.edit.text.fragment.VideoEditTextFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.filelist.PickerTest;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** The edit screen's jobs, from the launcher through the picker with two videos and a photo. */
@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {

    @After
    public void closeEditor() {
        EditorFixture.close();
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task due by then, so playback and
     * animations advance only when a test asks.
     */
    static void advance(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sends DOWN and then UP at the same point, 50 ms apart, with one shared down time, so the
     * view sees a short tap and not a long press.
     */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Drags horizontally along the view's vertical middle with five MOVE events 20 ms apart, each
     * one a fifth of the way, then UP at 200 ms. For example, a drag from 1 to 101 moves through
     * 21, 41, 61, 81 and 101.
     */
    static void drag(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /**
     * Returns the first visible fragment of the given type, in getFragments order. If none is
     * visible it throws AssertionError, so a call doubles as an assertion.
     */
    static <T extends Fragment> T shown(VideoEditActivity editor, Class<T> type) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /**
     * Same search as shown, but returns false instead of throwing; this suits waitFor polling.
     */
    static boolean isShown(VideoEditActivity editor, Class<? extends Fragment> type) {
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** The tool tab's clip strip, laid out. */
    static RecyclerView strip(VideoEditActivity editor) throws Exception {
        ((View) editor.findViewById(R.id.fragment_video_edit_bottom_tab_tool_zoom_layout)).performClick();
        // Idles and lays out twice: the second pass lays out the strip found after the first, so
        // findViewHolderForAdapterPosition returns holders.
        EditorFixture.idle();
        EditorFixture.layout(editor);
        RecyclerView strip = editor.findViewById(R.id.edit_clip_rv);
        EditorFixture.idle();
        EditorFixture.layout(editor);
        return strip;
    }

    /**
     * The seek bar's progress is compared with the player's playback time in ms throughout these
     * tests.
     */
    static int timeline(VideoEditActivity editor) {
        return ((SeekBar) editor.findViewById(R.id.video_seeker)).getProgress();
    }

    @Test
    public void pickedClipsFillTheStripAndPreview() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        RecyclerView strip = strip(editor);
        assertEquals(3, ((ClipAdapter) strip.getAdapter()).getClipCount());
        // The three opened clips add up to 11000 ms, the total the other tests start from.
        assertEquals(11000, EditorFixture.player(editor).getDuration());
        assertTrue(editor.getPreviewWidth() > 0 && editor.getPreviewHeight() > 0);
    }

    @Test
    public void theStripsPlusAddsPickedClipsToTheStripPlayerAndTimeline() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        VideoEditPlayerFragment player = EditorFixture.player(editor);
        RecyclerView strip = strip(editor);
        editor.findViewById(R.id.edit_clip_add_video).performClick();
        Intent toPicker = Shadows.shadowOf(editor).getNextStartedActivityForResult().intent;
        // The strip's add button starts the picker for a result, with go_through_entrance set to
        // 7.
        assertEquals(7, toPicker.getIntExtra("go_through_entrance", -1));
        // The editor is paused while the picker runs and resumed only after the result is
        // delivered, as when another screen covers it.
        EditorFixture.controller.pause();
        final VideoFileListActivity picker = Robolectric.buildActivity(VideoFileListActivity.class, toPicker).setup().get();
        // Waits until the first grid has at least two items and the second at least one. The first
        // cell of each is then selected, so exactly two clips are added.
        MediaFixture.waitFor(() -> PickerTest.grid(picker, 0).getAdapter().getItemCount() >= 2
                && PickerTest.grid(picker, 1).getAdapter().getItemCount() >= 1);
        PickerTest.cell(PickerTest.grid(picker, 0), 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        PickerTest.cell(PickerTest.grid(picker, 1), 0).findViewById(R.id.main_act_gallery_item_selected).performClick();
        picker.findViewById(R.id.video_list_bottom_confirm).performClick();
        MediaFixture.waitFor(picker::isFinishing);
        // Hands the picker's result code back to the editor with null data.
        Shadows.shadowOf(editor).receiveResult(toPicker, Shadows.shadowOf(picker).getResultCode(), null);
        EditorFixture.controller.resume();
        EditorFixture.idle();
        EditorFixture.layout(editor);

        List<EditState> clips = VideoEditDataManager.getInstance().getVideoItems();
        assertEquals(5, clips.size());
        assertEquals(5, ((ClipAdapter) strip.getAdapter()).getClipCount());
        // The two new clips sit at indexes 3 and 4. The player's total must grow by their combined
        // trimmed length.
        long added = clips.get(3).getTrimInfo().getDuration() + clips.get(4).getTrimInfo().getDuration();
        MediaFixture.waitFor(() -> player.getDuration() == 11000 + added);
        // a seek into the fourth clip lands there, on the player and the timeline
        SeekBar seek = editor.findViewById(R.id.video_seeker);
        // 11500 ms is 500 ms past the first three clips' 11000 ms, so it falls in the clip at
        // index 3.
        seek.setProgress(11000 + 500);
        // Start, change (marked as from the user) and stop are called in the order a real drag
        // produces.
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 11500, true);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        advance(100);
        assertEquals(11500, player.getPlaybackTime());
        assertEquals(11500, timeline(editor));
        assertEquals(3, player.getClipIndex());
    }

    @Test
    public void playPauseAndSeekMoveThePlayerAndTimeline() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        VideoEditPlayerFragment player = EditorFixture.player(editor);
        View play = editor.findViewById(R.id.edit_magic_paint_play_btn);
        // The same button toggles playback; after 1500 ms of looper time at least 1000 ms must
        // have played.
        play.performClick();
        advance(1500);
        int playing = player.getPlaybackTime();
        assertTrue("played to " + playing, playing >= 1000);
        assertTrue(timeline(editor) >= 1000);

        // The second click pauses, so another 1000 ms leaves the position within 100 ms of where
        // it stopped.
        play.performClick();
        advance(1000);
        assertEquals(player.getPlaybackTime(), playing, 100);

        SeekBar seek = editor.findViewById(R.id.video_seeker);
        seek.setProgress(6000);
        // the user's drag: the bar's listener hears it as from the user
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 6000, true);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        advance(100);
        assertEquals(6000, player.getPlaybackTime());
        // 6000 ms falls in the clip at index 1.
        assertEquals(1, player.getClipIndex());

        // played to its end, a drag to 2 s is kept and play goes on from there; as on the bar, the
        // touch starts (the pause reports the end again) before the bar moves
        play.performClick();
        // Playing 6000 ms from 6000 runs past the end, so the bar stops at the 11000 ms total.
        advance(6000);
        assertEquals(11000, timeline(editor));
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStartTrackingTouch(seek);
        seek.setProgress(2000);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 2000, true);
        Shadows.shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // While paused, 2000 ms of looper time must not move the position away from the dragged
        // 2000 ms.
        advance(2000);
        assertEquals(2000, player.getPlaybackTime());
        assertEquals(2000, timeline(editor));
        play.performClick();
        advance(1000);
        // Playing on for 1000 ms from 2000 ms gives about 3000 ms, within 100 ms.
        assertEquals(3000, player.getPlaybackTime(), 100);
    }

    @Test
    public void trimmingTheSecondClipChangesOnlyIt() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        List<EditState> clips = VideoEditDataManager.getInstance().getVideoItems();
        // Data index of the clip to trim. In the strip, adapter positions are one more than data
        // indexes, so it is clicked at position 2.
        int second = 1;
        long[] before = new long[3];
        for (int i = 0; i < 3; i++) {
            // A clip's length is its trim end minus its trim start, recorded for all three before
            // the trim.
            before[i] = clips.get(i).getTrimInfo().getEndTime() - clips.get(i).getTrimInfo().getStartTime();
        }
        RecyclerView strip = strip(editor);
        strip.findViewHolderForAdapterPosition(second + 1).itemView.findViewById(R.id.clip_list_item_cover).performClick();
        EditorFixture.idle();
        // The click selects that clip: getCurrentDegree now returns its data index 1.
        assertEquals(second, VideoEditDataManager.getInstance().getCurrentDegree());
        editor.findViewById(R.id.edit_clip_trim_tv).performClick();
        EditorFixture.idle();
        EditorFixture.layout(editor);
        View range = editor.findViewById(R.id.frag_edit_trim_range_seek_bar);
        // Drags on the range bar from x 1 to its middle, which must leave the selected clip
        // shorter.
        drag(range, 1, range.getWidth() / 2f);
        EditorFixture.idle();
        editor.findViewById(R.id.frag_trim_panel_confirm).performClick();
        EditorFixture.idle();

        // Only the clip at index 1 may change; the other two keep exactly their earlier lengths.
        for (int i = 0; i < 3; i++) {
            long now = clips.get(i).getTrimInfo().getEndTime() - clips.get(i).getTrimInfo().getStartTime();
            if (i == second) {
                assertTrue("second clip now " + now, now < before[i]);
            } else {
                assertEquals(before[i], now);
            }
        }
        assertTrue(EditorFixture.player(editor).getDuration() < 11000);
        // the preview plays on from the trimmed clip and the timeline moves with it
        advance(1200);
        int played = EditorFixture.player(editor).getPlaybackTime();
        // The timeline follows playback to within 300 ms after 1200 ms of play.
        assertEquals(played, timeline(editor), 300);
    }

    @Test
    public void aPhotosDurationIsSetWithTheDurationPanel() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        List<EditState> clips = VideoEditDataManager.getInstance().getVideoItems();
        // Takes the first clip whose media is a MediaItem among indexes 0 and 1, and falls back to
        // index 2 without checking it.
        int photo = clips.get(0).getMedia() instanceof MediaItem ? 0 : clips.get(1).getMedia() instanceof MediaItem ? 1 : 2;
        long before = clips.get(photo).getTrimInfo().getEndTime();
        RecyclerView strip = strip(editor);
        strip.findViewHolderForAdapterPosition(photo + 1).itemView.findViewById(R.id.clip_list_item_cover).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.edit_clip_trim_tv).performClick();
        EditorFixture.idle();
        EditorFixture.layout(editor);
        View bar = ((com.prirorix.imoviemaker.ui.DiscreteSeekBarSurround) editor.findViewById(R.id.discrete_seekbar_surround)).getDiscreteSeekBar();
        // Taps 2 px from the bar's right edge at its vertical middle, moving the duration to near
        // the bar's end.
        tap(bar, bar.getWidth() - 2, bar.getHeight() / 2f);
        EditorFixture.idle();
        editor.findViewById(R.id.frag_duration_panel_confirm).performClick();
        EditorFixture.idle();
        long after = clips.get(photo).getTrimInfo().getEndTime();
        assertNotEquals(before, after);
        // Trim end times are in units 1000 times finer than the player's ms; integer division
        // truncates them. For example, a photo going from 3000000 to 5000000 gives 11000 - 3000 +
        // 5000 = 13000.
        assertEquals(11000 - before / 1000 + after / 1000, EditorFixture.player(editor).getDuration());
    }

    @Test
    public void backgroundColourAndRatioChangeThePreviewLayout() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        View surface = EditorFixture.player(editor).getSurfaceView();
        // The surface's starting size, kept so the later ratio check can compare aspect ratios.
        int width = surface.getLayoutParams().width;
        int height = surface.getLayoutParams().height;
        editor.findViewById(R.id.fragment_video_edit_tool_bgcolor_layout).performClick();
        EditorFixture.idle();
        EditorFixture.layout(editor);
        // Tapping the colour selector at (5, 5) must make both the surface and the reported
        // preview size square.
        tap(editor.findViewById(R.id.frag_color_selector), 5, 5);
        EditorFixture.idle();
        assertEquals(surface.getLayoutParams().width, surface.getLayoutParams().height);
        assertEquals(editor.getPreviewWidth(), editor.getPreviewHeight());
        editor.findViewById(R.id.frag_color_panel_confirm).performClick();
        EditorFixture.idle();

        editor.findViewById(R.id.fragment_video_edit_tool_ratio_layout).performClick();
        EditorFixture.idle();
        EditorFixture.layout(editor);
        // 9:16 makes the surface taller than wide. The reported preview width must equal the
        // surface width, and the aspect, as an integer times 1000, must differ from the start.
        editor.findViewById(R.id.ratio_9_16).performClick();
        EditorFixture.idle();
        EditorFixture.layout(editor);
        assertTrue(surface.getLayoutParams().height > surface.getLayoutParams().width);
        assertEquals(surface.getLayoutParams().width, editor.getPreviewWidth());
        assertNotEquals(width * 1000 / height, editor.getPreviewWidth() * 1000 / editor.getPreviewHeight());
        // "Original" after another ratio gives the clip's own frame (640x360), as the editor reports it
        editor.findViewById(R.id.ratio_original).performClick();
        EditorFixture.idle();
        assertEquals(editor.getPreviewWidth(), surface.getLayoutParams().width);
        assertEquals(editor.getPreviewHeight(), surface.getLayoutParams().height);
        // 16 * 1000 / 9 is 1777 in integer maths. A 640x360 frame gives 640 * 1000 / 360 = 1777,
        // and the check allows 10 either way.
        assertEquals(16 * 1000 / 9, surface.getLayoutParams().width * 1000 / surface.getLayoutParams().height, 10);
        // leaving the panel gives the preview its taps back
        editor.findViewById(R.id.ratio_confirm).performClick();
        EditorFixture.idle();
        assertTrue(EditorFixture.player(editor).isControlEnabled());
    }

    @Test
    public void reorderingAndDeletingClipsChangeTheTimeline() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        VideoEditPlayerFragment player = EditorFixture.player(editor);
        RecyclerView strip = strip(editor);
        ClipAdapter adapter = (ClipAdapter) strip.getAdapter();
        String first = VideoEditDataManager.getInstance().getVideoItems().get(0).getMedia().getPath();
        // a long press and drag of the first clip onto the second, as ItemTouchHelper reports it
        adapter.onItemMove(1, 2);
        EditorFixture.idle();
        assertEquals(first, VideoEditDataManager.getInstance().getVideoItems().get(1).getMedia().getPath());
        long firstLength = VideoEditDataManager.getInstance().getVideoItems().get(0).getTrimInfo().getDuration();
        // 100 ms lands in the new first clip. Its length plus 100 ms lands in the next one, shown
        // by clip index 0 and then 1.
        player.seekTo(100, false);
        advance(100);
        assertEquals(0, player.getClipIndex());
        player.seekTo((int) firstLength + 100, false);
        advance(100);
        assertEquals(1, player.getClipIndex());

        // Adapter position 2 selects data index 1; its length is read before deletion so the new
        // total can be checked.
        strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.clip_list_item_cover).performClick();
        EditorFixture.idle();
        long removed = VideoEditDataManager.getInstance().getVideoItems().get(1).getTrimInfo().getDuration();
        editor.findViewById(R.id.edit_clip_delete_tv).performClick();
        EditorFixture.idle();
        // Deleting asks for confirmation first; the clip is removed only after the dialog's
        // confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_common_dialog_confirm).performClick();
        EditorFixture.idle();
        assertEquals(2, VideoEditDataManager.getInstance().getVideoItems().size());
        assertEquals(11000 - removed, player.getDuration());
    }

    @Test
    public void backWithEditsAsksBeforeLeaving() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        editor.findViewById(R.id.fragment_video_edit_tool_ratio_layout).performClick();
        EditorFixture.idle();
        // A confirmed 1:1 ratio counts as an edit. Back must then show a dialog and leave the
        // activity running.
        editor.findViewById(R.id.ratio_1_1).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.ratio_confirm).performClick();
        EditorFixture.idle();
        editor.onBackPressed();
        EditorFixture.idle();
        assertFalse(editor.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eachPanelOpensFromItsTabOrTool() throws Exception {
        final VideoEditActivity editor = EditorFixture.open();
        // tools and panels are matched by index: each tool must open the panel at the same
        // position.
        int[] tools = {R.id.fragment_video_edit_tool_text_layout, R.id.fragment_video_edit_tool_sticker_layout,
                R.id.fragment_video_edit_tool_filter_layout, R.id.fragment_video_edit_tool_glitch_layout};
        Class<?>[] panels = {VideoEditTextFragment.class, VideoEditStickerFragment.class,
                VideoEditFilterFragment.class, VideoEditGlitchFragment.class};
        for (int i = 0; i < tools.length; i++) {
            editor.findViewById(tools[i]).performClick();
            // text and sticker open once their previews have loaded
            final Class<? extends Fragment> panel = panels[i].asSubclass(Fragment.class);
            // waitFor polls because some panels appear only after loading. After back, 300 ms lets
            // the closing panel finish before the next tool is clicked.
            MediaFixture.waitFor(() -> isShown(editor, panel));
            editor.onBackPressed();
            EditorFixture.idle();
            advance(300);
        }
        ((View) editor.findViewById(R.id.fragment_video_edit_bottom_tab_music_zoom_layout)).performClick();
        EditorFixture.idle();
        shown(editor, VideoEditMusicFragment.class);
        // strip switches to the tool tab, where the clip strip's adjust button lives.
        strip(editor);
        editor.findViewById(R.id.ll_edit_clip_adjust).performClick();
        EditorFixture.idle();
        shown(editor, VideoEditAdjustFragment.class);
        editor.onBackPressed();
        EditorFixture.idle();
        // (magic opens for a store item: module/edit/magic/MagicPanelTest)
        ((View) editor.findViewById(R.id.fragment_video_edit_bottom_tab_theme_zoom_layout)).performClick();
        EditorFixture.idle();
        shown(editor, AutoThemeFragment.class);
    }

    @Test
    public void theScreenSurvivesRecreationAndAMissingPath() throws Exception {
        VideoEditActivity editor = EditorFixture.open();
        // The test leaves the tool tab and opens the music tab before recreation, so the check
        // below shows the state comes back from the entrance and not from the last tab.
        strip(editor);
        advance(300);
        ((View) editor.findViewById(R.id.fragment_video_edit_bottom_tab_music_zoom_layout)).performClick();
        EditorFixture.idle();
        EditorFixture.controller.recreate();
        VideoEditActivity again = EditorFixture.controller.get();
        assertFalse(again.isFinishing());
        EditorFixture.ready(again);
        // the entrance's tab is marked again, and only its panel shows
        assertTrue(again.findViewById(R.id.fragment_video_edit_bottom_tab_clip_zoom_layout).isSelected());
        assertTrue(isShown(again, VideoEditVFXFragment.class));
        assertFalse(isShown(again, VideoEditMusicFragment.class));
        assertEquals(3, VideoEditDataManager.getInstance().getVideoItems().size());
        assertEquals(3, ((ClipAdapter) ((RecyclerView) again.findViewById(R.id.edit_clip_rv)).getAdapter()).getClipCount());
        assertEquals(11000, EditorFixture.player(again).getDuration());

        // An intent with no media makes the editor finish at once instead of failing.
        VideoEditActivity bare = org.robolectric.Robolectric.buildActivity(VideoEditActivity.class,
                new android.content.Intent(editor, VideoEditActivity.class)).setup().get();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void anOutsideAppsViewOrSendOfAVideoOpensTheEditor() throws Exception {
        MediaFixture.setUp();
        // A 4000 ms video in Movies; the true flag contrasts with the false used below for a file
        // kept out of the MediaStore.
        java.io.File video = MediaFixture.video("Movies", "shared.mp4", 4000, true);
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.Intent view = new android.content.Intent(android.content.Intent.ACTION_VIEW);
        // A MediaStore content URI with type video/mp4 resolves through the manifest to
        // VideoEditActivity, and the editor reports entrance "4".
        view.setDataAndType(android.net.Uri.parse("content://media/external/video/media/1"), "video/mp4");
        assertEquals(VideoEditActivity.class.getName(),
                context.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        VideoEditActivity editor = EditorFixture.start(view);
        assertEquals("4", editor.getEntrance());
        assertEquals(video.getAbsolutePath(), VideoEditDataManager.getInstance().getVideoItems().get(0).getMedia().getPath());
        assertEquals(4000, EditorFixture.player(editor).getDuration());

        android.content.Intent send = new android.content.Intent(android.content.Intent.ACTION_SEND);
        send.setType("video/mp4");
        // SEND carries the file URI in ClipData, with an empty label, instead of in the intent's
        // data; the editor opens it as one 4000 ms clip.
        send.setClipData(android.content.ClipData.newRawUri("", android.net.Uri.fromFile(video)));
        assertEquals(VideoEditActivity.class.getName(),
                context.getPackageManager().resolveActivity(send, 0).activityInfo.name);
        editor = EditorFixture.start(send);
        assertEquals(1, VideoEditDataManager.getInstance().getVideoItems().size());
        assertEquals(4000, EditorFixture.player(editor).getDuration());
    }

    @Test
    public void thePortfoliosReEditOpensTheEditor() throws Exception {
        MediaFixture.setUp();
        // a video the app saved: in its own folder, not in the MediaStore
        java.io.File saved = MediaFixture.video("SVideoEditor", "made.mp4", 3000, false);
        com.prirorix.imoviemaker.module.home.HomeActivity home = org.robolectric.Robolectric.buildActivity(
                com.prirorix.imoviemaker.module.home.HomeActivity.class).setup().get();
        // The home screen's portfolio button starts PortfolioActivity, which is built from the
        // captured intent.
        home.findViewById(R.id.home_portfolio_bg).performClick();
        final com.prirorix.imoviemaker.module.home.portfolio.PortfolioActivity portfolio = org.robolectric.Robolectric.buildActivity(
                com.prirorix.imoviemaker.module.home.portfolio.PortfolioActivity.class,
                Shadows.shadowOf(home).getNextStartedActivity()).setup().get();
        final RecyclerView list = portfolio.findViewById(R.id.portfolio_list);
        // The list has no window to lay it out, so each poll measures and lays it out at exactly
        // 1080x1920 until the one saved video shows.
        MediaFixture.waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getItemCount() == 1;
        });
        // The item's more button opens a popup; its re-edit entry starts the editor for a result,
        // and the editor then reports entrance "2".
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.portfolio_more).performClick();
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.portfolio_re_edit).performClick();
        VideoEditActivity editor = EditorFixture.start(Shadows.shadowOf(portfolio).getNextStartedActivityForResult().intent);
        assertEquals("2", editor.getEntrance());
        assertEquals(saved.getAbsolutePath(), VideoEditDataManager.getInstance().getVideoItems().get(0).getMedia().getPath());
        assertEquals(3000, EditorFixture.player(editor).getDuration());
    }
}
