/*
 * Checks the MediaStore audio scan of MusicScanManager against rows inserted into
 * FakeMediaProvider, which is registered under the MediaStore authority. Each test builds a fresh
 * scan manager by clearing its static instance and adds audio rows whose files exist on external
 * storage. It then starts a scan with a Recorder as listener and polls until the Recorder has been
 * handed a list. Results may arrive through main-thread posts, so the poll idles the main looper
 * between short sleeps.
 */
package com.prirorix.imoviemaker.module.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.music.scan.MusicScanManager;
import com.prirorix.imoviemaker.module.edit.music.task.MusicScanListener;
import com.prirorix.imoviemaker.tools.audio.AudioBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class MusicScanTest {

    private File folder;

    /** Records the list the scan hands back. */
    static class Recorder implements MusicScanListener {
        List<AudioBean> result;
        boolean done;

        @Override public void onStart() { }
        @Override public void onProgress(int count) { }
        @Override public void onFinished(List<? extends AudioBean> list) { finish(list); }
        @Override public void onScanned(List<? extends AudioBean> list) { finish(list); }
        @Override public void onError(String error) { }

        /**
         * A null list is stored as an empty one and any other list is copied, so result is
         * non-null once done is true.
         */
        private void finish(List<? extends AudioBean> list) {
            result = list == null ? new ArrayList<AudioBean>() : new ArrayList<AudioBean>(list);
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // Clears the private static instance field by reflection so that getInstance builds a new
        // manager, dropping any scan state left by an earlier test.
        Field field = MusicScanManager.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
        // Files go under a Recordings folder in Robolectric's external storage; mkdirs simply
        // returns false when the folder already exists.
        folder = new File(Environment.getExternalStorageDirectory(), "Recordings");
        folder.mkdirs();
    }

    /**
     * Writes a three-byte file and inserts a matching row under the external audio URI. The _size
     * value is "3" to agree with the bytes written, _data holds the file's absolute path, and the
     * title is reused as title_key.
     */
    private void addAudio(String title, long duration, String mime) throws Exception {
        File file = new File(folder, title + ".m4a");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        ContentValues values = new ContentValues();
        values.put("_display_name", file.getName());
        values.put("title", title);
        values.put("duration", duration);
        values.put("mime_type", mime);
        values.put("_size", "3");
        values.put("_data", file.getAbsolutePath());
        values.put("title_key", title);
        VideoApplication.getContext().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Idles the main looper and sleeps 20 ms in turn until the Recorder is done or maxMillis pass.
     * It returns either way, so callers assert done themselves.
     */
    private Recorder waitFor(Recorder recorder, long maxMillis) throws Exception {
        long end = System.currentTimeMillis() + maxMillis;
        while (!recorder.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return recorder;
    }

    @Test
    public void scanFindsMediaStoreAudioOfThreeSecondsOrMoreSortedByTitle() throws Exception {
        addAudio("Zebra", 5000, "audio/mpeg");
        addAudio("apple", 3000, "audio/mp4a-latm");
        addAudio("Short mp3", 2000, "audio/mpeg");
        addAudio("Short wma", 1000, "audio/x-ms-wma");
        // Only Zebra (5000 ms) and apple (3000 ms) should pass. The two short rows fall under
        // three seconds, and the Video row has a video MIME type despite its length.
        addAudio("Video", 9000, "video/mp4");

        Recorder recorder = new Recorder();
        MusicScanManager.getInstance().scan(recorder, false);
        waitFor(recorder, 15000);

        assertTrue(recorder.done);
        assertEquals(2, recorder.result.size());
        // apple comes before Zebra even though 'Z' (90) sorts before 'a' (97) by char value, so
        // the sort ignores case.
        assertEquals("apple", recorder.result.get(0).title);
        assertEquals("Zebra", recorder.result.get(1).title);
    }

    @Test
    public void cancelledScanReportsWithoutWaitingOutItsTimeout() throws Exception {
        // Thirty empty folders give the scan more of external storage to walk before cancelScan is
        // called right after it starts.
        for (int i = 0; i < 30; i++) {
            new File(Environment.getExternalStorageDirectory(), "folder" + i).mkdirs();
        }
        addAudio("Song", 5000, "audio/mpeg");
        Recorder recorder = new Recorder();
        long start = System.currentTimeMillis();
        MusicScanManager.getInstance().scan(recorder, false);
        MusicScanManager.getInstance().cancelScan();
        waitFor(recorder, 15000);
        assertTrue(recorder.done);
        assertNotNull(recorder.result);
        // A cancelled scan must still report a non-null list, and must do so before the 15000 ms
        // poll limit.
        assertTrue(System.currentTimeMillis() - start < 15000);
    }
}
