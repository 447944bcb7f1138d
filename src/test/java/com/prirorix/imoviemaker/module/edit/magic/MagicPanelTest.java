/*
 * Runs the magic paint flow from the store to the editor under Robolectric: a local MaterialServer
 * serves a paint, the store activity downloads and uses it, and the editor opens on the magic
 * panel with that paint chosen. The test then holds a touch on the preview's middle while the main
 * looper advances playback and reads back the recorded MagicEffectData. The singletons
 * MagicMaterialManager and MagicGifManager are cleared before and after, and GIF decoding goes
 * through ShadowGifInfoHandle since the native library cannot load on the JVM.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.prirorix.imoviemaker.module.edit.EditorFixture;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.module.filelist.MediaFixture;
import com.prirorix.imoviemaker.module.resstore.ResStoreActivity;
import com.prirorix.imoviemaker.module.resstore.StoreFixture;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import materialserver.MaterialServer;

/**
 * A magic paint downloaded in the store and used opens the editor's magic-pen panel with it
 * chosen; a finger held on the preview while the video plays draws it there for that span.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifInfoHandle.class, instrumentedPackages = "pl.droidsonroids.gif")
public class MagicPanelTest {

    /**
     * The server's material folder lives here and is deleted after the test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @After
    public void tearDown() {
        EditorFixture.close();
        server.stop();
        MagicMaterialManager.getInstance().clear();
        MagicGifManager.getInstance().reset();
    }

    /** A paint as the server holds it: three frames, a pen icon and the json listing them. */
    private static Map<String, byte[]> paint() {
        // All four PNGs share one encoded image; only their names and the json matter.
        Bitmap frame = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xFFFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, byte[]> files = new HashMap<>();
        for (String name : new String[]{"f0", "f1", "f2", "pen"}) {
            files.put(name + ".png", png.toByteArray());
        }
        // The config names the frames, the pen icon and CENTER as touch location.
        files.put("config.json", ("{\"itemList\":[\"f0\",\"f1\",\"f2\"],\"durations\":[100,100,100],\"scale\":0.5,"
                + "\"status\":\"pen\",\"penTouchLoc\":\"CENTER\",\"cirStart\":0,\"cirEnd\":0,\"mode\":1}").getBytes());
        return files;
    }

    private static void touch(VideoEditActivity editor, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void paintFromTheStoreIsDrawnWhereTheFingerHoldsForAsLongAsItHolds() throws Exception {
        MediaFixture.setUp();
        // One 3000 ms video in DCIM/Camera gives the picker a clip long enough for a hold of over
        // a second.
        MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        server = StoreFixture.start(temp.newFolder("materials"));
        MagicMaterialManager.getInstance().clear();
        MagicGifManager.getInstance().reset();
        // The paint is published under type magic with id 6010, which the later check on
        // getPaintIdString expects.
        MaterialServer.addMaterial(server.getFolder(), "magic", 6010, "Fire", paint());

        // the store: download the paint and use it; the picker: one video
        ResStoreActivity store = Robolectric.buildActivity(ResStoreActivity.class).setup().get();
        // useFirstItem downloads and uses the first store item and returns the intent the editor
        // is then started with.
        final VideoEditActivity editor = EditorFixture.start(StoreFixture.useFirstItem(store, true));

        // the editor opens on the magic-pen panel with the paint chosen and its frames loaded
        final NewMagicViewFragment panel = editor.getEditController().getPanelManager().getMagicFragment();
        // Waits until both the panel shows and the chosen paint's frames are loaded, since they
        // arrive asynchronously.
        MediaFixture.waitFor(() -> panel.isVisible() && MagicGifManager.getInstance().getCurrentMaterial() != null);
        MagicGifViewBean chosen = MagicGifManager.getInstance().getCurrentBean();
        assertEquals("6010", chosen.getPaintIdString());
        assertTrue(chosen.isSelected());
        // the built-in paint (Boom) is unpacked from the app: its frames beside its cover
        File boom = new File(PathUtils.getCacheDir(), "6008");
        // The wait targets config.json in the nested 6008 folder; once it exists the cover
        // 6008.gif must also be present.
        MediaFixture.waitFor(() -> new File(boom, "6008" + File.separator + "config.json").isFile());
        assertTrue(new File(boom, "6008.gif").isFile());

        // a finger on the middle of the preview, held for a second of playback, then lifted
        VideoEditPlayerFragment player = EditorFixture.player(editor);
        // Preview coordinates: half the width and height give its middle.
        float x = player.getPreviewWidth() / 2f;
        float y = player.getPreviewHeight() / 2f;
        touch(editor, MotionEvent.ACTION_DOWN, x, y);
        // 1200 ms of looper time should let playback pass 1000 ms while the finger is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertTrue("played to " + player.getPlaybackTime(), player.getPlaybackTime() >= 1000);
        touch(editor, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // the edit state holds the paint on the middle of the 640x360 video from the touch to the lift
        long from = Long.MAX_VALUE;
        long to = 0;
        for (MagicEffectData paint : MagicGifManager.getInstance().collectMagicData()) {
            from = Math.min(from, paint.getTimes()[0]);
            to = Math.max(to, paint.getDurations()[paint.getDurations().length - 1]);
            // 320 and 180 are half of 640 and 360, so the preview middle must map to the middle of
            // the video, within 8.
            assertEquals(320, paint.getPoints()[0], 8);
            assertEquals(180, paint.getIndices()[0], 8);
        }
        // The touch began near the start (under 100) and the lift came after about 1200 ms
        // (between 1000 and 1500).
        assertTrue(from + ".." + to, from < 100 && to >= 1000 && to < 1500);
    }
}
