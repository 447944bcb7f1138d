/*
 * Lays a 200x100 bitmap, red on its left quarter and blue elsewhere, into a 400x400 BigEyesView
 * and checks the fitted display rectangle and base scale. It then presses at x 60 at two zooms and
 * reads the inset colour to see which bitmap column sits under the finger. The status listener
 * records true on each press and false on each release.
 */
package com.prirorix.imoviemaker.image.beauty;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush preview of BigEyesView: the image is fitted into the view, a press shows the brush and
 * a corner inset with the image under the finger, at the zoom the attacher has set.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BigEyesViewTest {

    private static void touch(BigEyesView view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The colour of the inset pixel 40 px left of its centre: the image 40 px left of the finger. */
    private static int insetPixel(BigEyesView view) {
        // The same size as the view's layout, so the whole view is drawn.
        Bitmap shown = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // x 22 is 40 px left of the inset centre at x 62.
        return shown.getPixel(22, 62);
    }

    @Test
    public void pressShowsTheImageUnderTheFingerInTheInsetAtTheCurrentZoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 200x100: red up to x 50, blue from there
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        new Canvas(image).drawColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // Red covers bitmap x 0 to 50, a quarter of the width.
        new Canvas(image).drawRect(0, 0, 50, 100, red);
        BigEyesView view = new BigEyesView(activity, null);
        List<Boolean> states = new ArrayList<>();
        view.setStatusListener(states::add);
        view.setImageBitmap(image);
        // Laid out at 400x400; idling the looper afterwards lets the layout pass run.
        activity.setContentView(view, new FrameLayout.LayoutParams(400, 400));
        ShadowLooper.idleMainLooper();

        // fitted: twice the bitmap's size, centred
        assertEquals(new RectF(0, 100, 400, 300), view.getDisplayRect());
        // 400 / 200 = 2, and the 100 px height becomes 200, leaving 100 px above and below.
        assertEquals(2f, view.getBaseScale(), 0.001f);

        // at x 60 the finger is over bitmap x 30; 40 px to its left is bitmap x 10: red
        touch(view, MotionEvent.ACTION_DOWN, 60, 200);
        assertEquals(Color.RED, insetPixel(view));
        touch(view, MotionEvent.ACTION_UP, 60, 200);

        // zoomed twice around the centre, x 60 is over bitmap x 65; 40 px left is x 55: blue
        view.setScale(2f);
        // Zooming about the view centre (200, 200): the 400 px width becomes 800, from -200 to
        // 600, and the height becomes 400.
        assertEquals(new RectF(-200, 0, 600, 400), view.getDisplayRect());
        touch(view, MotionEvent.ACTION_DOWN, 60, 200);
        assertEquals(Color.BLUE, insetPixel(view));
        touch(view, MotionEvent.ACTION_UP, 60, 200);

        // Two presses and two releases, in order.
        assertEquals(List.of(true, false, true, false), states);
    }
}
