/*
 * Drives the editor's music tab through its real views under Robolectric, then reads the outcome
 * back from VideoEditDataManager's AudioEditInfo and from the preview fragment's music player.
 * Each test opens a fresh editor after resetting the MusicManager singleton, picks a built-in
 * track with chooseBuiltInTrack, and then taps, drags or advances the main looper's clock. Before
 * a track is tapped, registerAudio gives its duration to Robolectric's media shadows, because the
 * app reads the length and plays the file through those APIs. The looper only moves when advance
 * or EditorFixture.idle runs, so results that depend on posted work are checked after one of them.
 */
package com.prirorix.imoviemaker.module.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.utils.PathUtils;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The music panel of the editor: a built-in track chosen, its clip range and volumes, deleted. */
@RunWith(RobolectricTestRunner.class)
public class MusicPanelTest {

    /**
     * Pairs with the EditorFixture.open in setUp, so each test closes the editor it opened.
     */
    @After
    public void closeEditor() {
        EditorFixture.close();
    }

    private VideoEditActivity editor;

    @Before
    public void setUp() throws Exception {
        // MusicManager is a singleton that lives for the whole test process, so it is reset before
        // the editor is opened; otherwise a category or track from an earlier test could carry
        // over.
        MusicManager.getInstance().reset();
        editor = EditorFixture.open();
    }

    /**
     * Registers a duration in milliseconds for the file's absolute path with both Robolectric
     * shadows. MediaMetadataRetriever then reports it as METADATA_KEY_DURATION, and
     * ShadowMediaPlayer accepts the path as a source of that length with a zero preparation delay.
     * Both shadows use the same DataSource, so a retriever and a player opened on the path agree.
     */
    static void registerAudio(File file, int duration) {
        DataSource source = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    /**
     * Measures the view as a RecyclerView at exactly 1080 by 400 px and lays it out there, which
     * makes it bind view holders for the rows that fit; without this pass
     * findViewHolderForAdapterPosition returns null. Throws ClassCastException if the view is not
     * a RecyclerView.
     */
    static RecyclerView laidOut(View view) {
        RecyclerView list = (RecyclerView) view;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list;
    }

    /** Music tab, then the first built-in category, which plays its first track (one minute long). */
    public static File chooseBuiltInTrack(VideoEditActivity editor, int duration) throws Exception {
        editor.findViewById(R.id.fragment_video_edit_bottom_tab_music_zoom_layout).performClick();
        EditorFixture.idle();
        final File dir = new File(PathUtils.getMusicDir());
        // Blocks until the music directory exists and lists exactly 40 entries; list() returns
        // null while the directory is missing, hence the null check before the length.
        MediaFixture.waitFor(() -> dir.list() != null && dir.list().length == 40);
        File track = new File(MusicManager.getInstance().getCategoryItems("0").get(0).getLocalPath());
        // The duration must be registered before the tap below, since that tap starts playback of
        // this track.
        registerAudio(track, duration);
        laidOut(editor.findViewById(R.id.rv_music_category)).findViewHolderForAdapterPosition(1).itemView.performClick();
        EditorFixture.idle();
        return track;
    }

    @Test
    public void chosenTrackCoversTheVideo() throws Exception {
        chooseBuiltInTrack(editor, 60000);
        // the chosen category tapped again lists its tracks; the third one is chosen
        laidOut(editor.findViewById(R.id.rv_music_category)).findViewHolderForAdapterPosition(1).itemView.performClick();
        EditorFixture.idle();
        // Registered before its row is tapped, like the first track; the row at adapter position 2
        // is the third item, matching get(2).
        File track = new File(MusicManager.getInstance().getCategoryItems("0").get(2).getLocalPath());
        registerAudio(track, 60000);
        laidOut(editor.findViewById(R.id.rv_music_item)).findViewHolderForAdapterPosition(2).itemView.performClick();
        EditorFixture.idle();
        AudioEditInfo info = VideoEditDataManager.getInstance().getAudioEditInfo();
        assertEquals(track.getAbsolutePath(), info.getPath());
        assertEquals(0, info.getStartTime());
        // Although the track is 60000 ms long, the stored range runs only from 0 to 11000 ms; the
        // clip pane tests below keep this same 11000 ms length.
        assertEquals(11000, info.getEndTime());
        assertEquals(track.getAbsolutePath(), EditorFixture.player(editor).getMusicPlayer().getPath());
    }

    @Test
    public void aChosenTrackPlaysWithTheWholeMovie() throws Exception {
        chooseBuiltInTrack(editor, 60000);
        VideoEditPlayerFragment player = EditorFixture.player(editor);
        // past the end of the first clip (5 s): the preview goes on into the second one
        advance(6000);
        assertEquals(1, player.getClipIndex());
        // The music position must stay within 300 ms of the preview's timeline time across the
        // clip change, so a track started at 0 keeps pace with the whole movie rather than
        // restarting with each clip.
        assertEquals(player.getPlaybackTime(), player.getMusicPlayer().getPosition(), 300);
    }

    @Test
    public void clipPaneSetsTheRangeAndTheVolumes() throws Exception {
        File track = chooseBuiltInTrack(editor, 60000);
        editor.findViewById(R.id.iv_entrance_music_clip).performClick();
        EditorFixture.idle();
        // the ruler is dragged 300 px to the left and let go slowly
        View ruler = editor.findViewById(R.id.edit_music_clip_volume_view);
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 900, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 600, 10, 0));
        // The looper runs, 500 ms of clock pass and computeScroll lets the ruler's scroller settle
        // before the finger lifts.
        EditorFixture.idle();
        SystemClock.sleep(500);
        ruler.computeScroll();
        // A second move at the same x, 2800 ms after the first, leaves the pointer still before
        // the up event. The release therefore carries no speed for a fling, and the range stays
        // where the drag put it.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 2900, MotionEvent.ACTION_MOVE, 600, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 600, 10, 0));
        // the Music bar is dragged to 35: its number stands over the thumb while the finger is down
        SeekBar music = editor.findViewById(R.id.sb_edit_music_clip_music_volume);
        TextView label = editor.findViewById(R.id.tv_edit_music_music_volume);
        // Layout is needed before the bar's width and the label's position can be read.
        EditorFixture.layout(editor);
        // Thumb x for progress 35 across the track between the paddings. For example, with a width
        // of 1000 and paddings of 50, 50 + 0.35 × 900 = 365 px; touching there sets the bar to 35,
        // as the label check confirms.
        float thumbX = music.getPaddingLeft() + 0.35f * (music.getWidth() - music.getPaddingLeft() - music.getPaddingRight());
        music.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, thumbX, 10, 0));
        int[] barAt = new int[2];
        int[] labelAt = new int[2];
        music.getLocationInWindow(barAt);
        label.getLocationInWindow(labelAt);
        assertEquals("35", label.getText().toString());
        assertTrue(label.isShown());
        // Both positions are in window coordinates, so the label's centre must sit within 3 px of
        // the touched thumb x.
        assertEquals(barAt[0] + thumbX, labelAt[0] + label.getWidth() / 2f, 3);
        music.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, thumbX, 10, 0));
        assertFalse(label.isShown());
        ((SeekBar) editor.findViewById(R.id.sb_edit_music_clip_video_volume)).setProgress(70);
        editor.findViewById(R.id.iv_edit_music_clip_save).performClick();
        EditorFixture.idle();

        AudioEditInfo info = VideoEditDataManager.getInstance().getAudioEditInfo();
        assertEquals(track.getAbsolutePath(), info.getPath());
        // Dragging the ruler left moves the start later, and the value goes into the failure
        // message. The range keeps its 11000 ms length, so the end follows the start.
        assertTrue(String.valueOf(info.getStartTime()), info.getStartTime() > 1000);
        assertEquals(info.getStartTime() + 11000, info.getEndTime());
        VideoEditPlayerFragment player = EditorFixture.player(editor);
        assertEquals(0.35f, player.getMusicVolume(), 0.001f);
        assertEquals(0.7f, player.getVideoVolume(), 0.001f);
        // played to the end and again: the preview starts over with the music from the chosen point
        View play = editor.findViewById(R.id.edit_magic_paint_play_btn);
        play.performClick();
        advance(12000);
        play.performClick();
        advance(1000);
        assertTrue(player.getMusicPlayer().isPlaying());
        // After the restart the music runs from the saved start plus the timeline time, within 300
        // ms.
        assertEquals(info.getStartTime() + player.getPlaybackTime(), player.getMusicPlayer().getPosition(), 300);
    }

    @Test
    public void clipPaneKeepsAShortTrackWhole() throws Exception {
        chooseBuiltInTrack(editor, 5000);
        editor.findViewById(R.id.iv_entrance_music_clip).performClick();
        EditorFixture.idle();
        editor.findViewById(R.id.iv_edit_music_clip_save).performClick();
        EditorFixture.idle();
        AudioEditInfo info = VideoEditDataManager.getInstance().getAudioEditInfo();
        assertEquals(0, info.getStartTime());
        // A 5000 ms track is shorter than the 11000 ms range, so saving without any change keeps
        // it whole, from 0 to 5000.
        assertEquals(5000, info.getEndTime());
    }

    @Test
    public void deleteRemovesTheMusic() throws Exception {
        chooseBuiltInTrack(editor, 60000);
        editor.findViewById(R.id.iv_entrance_music_delete).performClick();
        EditorFixture.idle();
        AudioEditInfo info = VideoEditDataManager.getInstance().getAudioEditInfo();
        assertNull(info.getPath());
        assertEquals(0, info.getEndTime());
        // Deleting also puts the music volume back to 1.0 and stops the music player.
        assertEquals(1.0f, EditorFixture.player(editor).getMusicVolume(), 0.001f);
        assertFalse(EditorFixture.player(editor).getMusicPlayer().isPlaying());
    }

    @Test
    public void musicPausesAndGoesOnWithThePreview() throws Exception {
        chooseBuiltInTrack(editor, 60000);
        MusicPlayer music = EditorFixture.player(editor).getMusicPlayer();
        advance(1500);
        assertTrue(music.isPlaying());
        View play = editor.findViewById(R.id.edit_magic_paint_play_btn);
        // Choosing the track leaves the preview playing, so the first tap pauses and the second
        // resumes. The pause is checked with no looper advance, while the resume is checked after
        // 1000 ms.
        play.performClick();
        assertFalse(music.isPlaying());
        play.performClick();
        advance(1000);
        assertTrue(music.isPlaying());
    }

    /**
     * Moves the paused main looper's clock ahead by ms and runs every task that falls due, which
     * is how playback time passes in these tests.
     */
    static void advance(long ms) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
