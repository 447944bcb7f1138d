/*
 * Tests MagicGifManager on its own, with no editor: it writes a paint (three frames, a pen icon
 * and config.json) where the bean expects it, selects it, polls until the frames load, then
 * records a touch while playback positions 10 to 30 pass. Replaying must show the view at the
 * touch point inside that range and hide it outside. The manager is a singleton, so reset() runs
 * after each test; LEGACY graphics mode lets Bitmap encode real PNG files.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MagicGifManagerTest {

    @After
    public void reset() {
        MagicGifManager.getInstance().reset();
    }

    private static void writePng(File file) throws IOException {
        // Every frame is the same 72x72 image filled with one colour; the test checks only that
        // frames load, not what they show.
        Bitmap bitmap = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A downloaded paint: three frames, a pen icon and the json that lists them. */
    private static MagicGifViewBean makePaint() throws IOException {
        MagicGifViewBean bean = new MagicGifViewBean("6100", "Spark");
        // initPaths must run before getGifFramePath, which the frames are written under.
        bean.initPaths();
        File dir = new File(bean.getGifFramePath());
        dir.mkdirs();
        for (String name : new String[]{"f0", "f1", "f2", "pen"}) {
            writePng(new File(dir, name + ".png"));
        }
        try (FileWriter json = new FileWriter(new File(dir, "config.json"))) {
            // The json names the three frames as itemList, the pen icon as status and CENTER as
            // the touch location, which the assertions below read back.
            json.write("{\"itemList\":[\"f0\",\"f1\",\"f2\"],\"durations\":[100,100,100],\"scale\":0.5,"
                    + "\"status\":\"pen\",\"penTouchLoc\":\"CENTER\",\"cirStart\":0,\"cirEnd\":0,\"mode\":1}");
        }
        return bean;
    }

    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    @Test
    public void paintFramesLoadAndThePaintStaysAtItsTouchPointForItsDuration() throws Exception {
        MagicGifManager manager = MagicGifManager.getInstance();
        MagicGifViewBean paint = makePaint();
        // Frames load off the main thread; the loop polls up to 250 times at 20 ms, about five
        // seconds, idling the main looper so posted results arrive.
        manager.selectMaterial(paint, null);
        for (int i = 0; i < 250 && manager.getCurrentMaterial() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MagicPenParams params = manager.getCurrentMaterial();
        assertNotNull("frames did not load", params);
        assertEquals(3, params.getNames().size());
        assertEquals(MagicPenTouchLoc.CENTER, params.getTouchLoc());
        assertNotNull(manager.getCachedBitmap("f0"));
        assertNotNull(manager.getCachedBitmap("f2"));
        assertNotNull(manager.getCachedBitmap("pen"));

        // the finger goes down at (120, 200) while the video plays from 10 to 30
        MagicGifImageView view = manager.createView(false);
        assertNotNull(view);
        view.setX(120f);
        view.setY(200f);
        // The finger goes down at the view's own position, so the recorded point is (120, 200).
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 120f, 200f));
        // Positions are recorded only while playing, so this must come before the updateFrames
        // loop.
        manager.setPlaying(true);
        for (int position = 10; position <= 30; position++) {
            manager.updateFrames(position);
        }
        view.onTouchEvent(touch(MotionEvent.ACTION_UP, 120f, 200f));
        // Idling 100 ms lets any posted work from the lift finish before the replay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        // replayed: shown at the touch point inside 10..30, hidden outside it
        view.setX(0f);
        view.setY(0f);
        manager.updateFrames(20);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(120f, view.getX(), 0f);
        assertEquals(200f, view.getY(), 0f);
        // 45 lies past 30, so the view is hidden.
        manager.updateFrames(45);
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(manager.collectMagicData().size() > 0);
    }
}
