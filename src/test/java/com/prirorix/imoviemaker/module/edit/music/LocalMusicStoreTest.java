/*
 * Drives the local music flow under Robolectric: one song is put into a fake MediaStore and on
 * disk, the music scan singleton is reset, and the editor's music panel opens the local screen.
 * Robolectric does not start activities, so the test captures the started intent, builds
 * MusicLocalStoreActivity from it, waits for the scan to list the song and taps use. The audio
 * edit info must then point at the song with the expected start and end.
 */
package com.prirorix.imoviemaker.module.edit.music;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.music.activity.MusicLocalStoreActivity;
import com.prirorix.imoviemaker.module.edit.music.scan.MusicScanManager;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The local music screen, opened from the music panel, scans the device and hands a track back. */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicStoreTest {

    @After
    public void closeEditor() {
        EditorFixture.close();
    }

    @Test
    public void deviceTrackPickedInTheLocalScreenBecomesTheMusic() throws Exception {
        // MusicManager is a singleton, so it is reset before the editor reads it.
        MusicManager.getInstance().reset();
        VideoEditActivity editor = EditorFixture.open();
        // the device's audio: one song in MediaStore and on disk
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Nulling the private static instance makes the next use rebuild the scan manager against
        // the fake provider rather than reuse a scan from an earlier test.
        Field instance = MusicScanManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Song.mp3");
        song.getParentFile().mkdirs();
        // 2048 zero bytes, matching the _size column below.
        Files.write(song.toPath(), new byte[2048]);
        ContentValues values = new ContentValues();
        values.put("_display_name", song.getName());
        values.put("title", "Song");
        values.put("duration", 40000);
        values.put("mime_type", "audio/mpeg");
        values.put("_size", "2048");
        values.put("_data", song.getAbsolutePath());
        values.put("title_key", "Song");
        // The provider ignores the URI, so the row lands in its one audio table.
        VideoApplication.getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        // The song is also registered with a duration of 40000 through MusicPanelTest's helper.
        MusicPanelTest.registerAudio(song, 40000);

        editor.findViewById(R.id.fragment_video_edit_bottom_tab_music_zoom_layout).performClick();
        EditorFixture.idle();
        // the Local music tile: the screen it starts is the one opened
        Shadows.shadowOf(editor).clearNextStartedActivities();
        MusicPanelTest.laidOut(editor.findViewById(R.id.rv_music_category)).findViewHolderForAdapterPosition(0).itemView.performClick();
        EditorFixture.idle();
        Intent toStore = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(MusicLocalStoreActivity.class.getName(), toStore.getComponent().getClassName());
        final MusicLocalStoreActivity store = Robolectric.buildActivity(MusicLocalStoreActivity.class, toStore).setup().get();
        // Waits for the asynchronous scan to list exactly the one song.
        MediaFixture.waitFor(() -> ((RecyclerView) store.findViewById(R.id.local_music_chooser_recycler_view)).getAdapter().getItemCount() == 1);
        RecyclerView list = MusicPanelTest.laidOut(store.findViewById(R.id.local_music_chooser_recycler_view));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_local_music_use).performClick();
        EditorFixture.idle();

        AudioEditInfo info = VideoEditDataManager.getInstance().getAudioEditInfo();
        assertEquals(song.getAbsolutePath(), info.getPath());
        assertEquals(0, info.getStartTime());
        // The song lasts 40000 ms, but the expected end is 11000.
        assertEquals(11000, info.getEndTime());
    }
}
