/*
 * Lays out a TileImageView in an activity and posts decode-result messages to its handler. It
 * checks that the decode listener hears success for a message carrying a bitmap and failure for
 * one without. It also fills a DecoderLoader.DecoderCache with five refs to check that it keeps
 * four and cancels the decode of the entry it drops.
 */
package com.prirorix.imoviemaker.image.gl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TileImageViewTest {

    /** Its first layout goes through, and a decoded image reaches its renderer and listener. */
    @Test
    public void firstLayoutThenDecodedImageIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TileImageView view = new TileImageView(activity, null);
        List<Boolean> results = new ArrayList<>();
        // Records the success flag of each decode report, in order.
        view.setDecodeListener((v, success) -> results.add(success));
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 300));
        ShadowLooper.idleMainLooper();
        assertEquals(400, view.getWidth());

        // Message code 2 with a bitmap under "bitmap" reports success.
        Message message = view.handler.obtainMessage(2);
        message.getData().putParcelable("bitmap", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        message.sendToTarget();
        // The same code with no bitmap reports failure.
        view.handler.obtainMessage(2).sendToTarget();
        // Both messages are delivered only when the looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true, false), results);
    }

    /** The decoder cache keeps four entries; the dropped one's pending decode is cancelled. */
    @Test
    public void decoderCacheDropsTheEldestAndCancelsItsDecode() {
        DecoderHolder holder = new DecoderHolder();
        holder.tag = new Object();
        DecoderLoader.DecoderCache cache = new DecoderLoader.DecoderCache();
        cache.cache = holder;
        boolean[] cancelled = new boolean[5];
        for (int i = 0; i < 5; i++) {
            final int index = i;
            DecoderHolder.DecoderRef ref = holder.new DecoderRef();
            // Each ref's decoder only sets its own flag when called, so the flags show which
            // decodes were cancelled.
            ref.decoder = () -> cancelled[index] = true;
            cache.put("key" + i, ref);
        }
        assertEquals(4, cache.size());
        // The first entry put is the one evicted; the next-eldest and the newest are left
        // untouched.
        assertTrue(cancelled[0] && !cancelled[1] && !cancelled[4] && !cache.containsKey("key0"));
    }
}
