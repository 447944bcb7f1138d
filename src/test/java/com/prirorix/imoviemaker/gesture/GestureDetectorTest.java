/*
 * Feeds synthetic MotionEvents into the GestureDetector from GestureDetectorFactory and records
 * every scroll, fling and scale callback as a float array. The tests check that moves within the
 * device touch slop are not scrolls, and that the first scroll past the slop carries the whole
 * distance from the down point. They also check that a fast flick flings from the lift point with
 * negated velocity, that the pointer index is taken from the action bits, and that two spreading
 * fingers scale by the ratio of their spans around their midpoint.
 */
package com.prirorix.imoviemaker.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GestureDetectorTest {

    /**
     * One array per onScroll call: dx, dy.
     */
    private final List<float[]> scrolls = new ArrayList<>();
    /**
     * One array per onFling call: startX, startY, velocityX, velocityY.
     */
    private final List<float[]> flings = new ArrayList<>();
    /**
     * One array per onScale call: scaleFactor, focusX, focusY.
     */
    private final List<float[]> scales = new ArrayList<>();
    private GestureDetector detector;
    /**
     * Touch slop in pixels for the test device, read from ViewConfiguration so the test moves
     * scale with it.
     */
    private float slop;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        detector = GestureDetectorFactory.create(context, new GestureListener() {
            @Override
            public void onScroll(float dx, float dy) {
                scrolls.add(new float[]{dx, dy});
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
                flings.add(new float[]{startX, startY, velocityX, velocityY});
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
                scales.add(new float[]{scaleFactor, focusX, focusY});
            }
        });
    }

    private void touch(long time, int action, float x, float y) {
        // Single-pointer event with down time 0 and meta state 0; it is recycled as soon as the
        // detector returns.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        detector.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void movesWithinTouchSlopAreNotScrolls() {
        touch(0, MotionEvent.ACTION_DOWN, 100, 100);
        // Half the slop to the right, which is under the threshold.
        touch(10, MotionEvent.ACTION_MOVE, 100 + slop / 2, 100);
        assertEquals(0, scrolls.size());
    }

    @Test
    public void firstScrollCarriesTheWholeDistanceFromTheDownPoint() {
        touch(0, MotionEvent.ACTION_DOWN, 100, 100);
        // 0.6 slop is still within the slop, so no scroll; 1.2 slop crosses it and gives the first
        // scroll.
        touch(10, MotionEvent.ACTION_MOVE, 100 + slop * 0.6f, 100);
        touch(20, MotionEvent.ACTION_MOVE, 100 + slop * 1.2f, 100);
        touch(30, MotionEvent.ACTION_MOVE, 100 + slop * 1.2f + 5, 100);
        assertEquals(2, scrolls.size());
        // The first scroll is 1.2 slop, the distance from the down point, not the 0.6 slop from
        // the previous move; the later scroll is just the 5 px step between moves.
        assertEquals(slop * 1.2f, scrolls.get(0)[0], 0.01f);
        assertEquals(5f, scrolls.get(1)[0], 0.01f);
    }

    @Test
    public void fastFlickFlingsFromTheLiftPointWithNegatedVelocity() {
        // 100 px every 10 ms to the right, then lifted at x 300.
        touch(0, MotionEvent.ACTION_DOWN, 0, 100);
        touch(10, MotionEvent.ACTION_MOVE, 100, 100);
        touch(20, MotionEvent.ACTION_MOVE, 200, 100);
        touch(30, MotionEvent.ACTION_UP, 300, 100);
        assertEquals(1, flings.size());
        assertEquals(300f, flings.get(0)[0], 0.01f);
        // Moving right gives a negative velocityX.
        assertTrue(flings.get(0)[2] < 0);
    }

    @Test
    public void pointerIndexComesFromTheActionBits() {
        // ACTION_POINTER_UP with pointer index 1 stored in the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        int action = MotionEvent.ACTION_POINTER_UP
                | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        assertEquals(1, PointerCompat.getActionIndex(action));
    }

    @Test
    public void spreadingTwoFingersScalesUpAroundTheirMidpoint() {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        // Pointer 0 goes down at (300, 500) and stays there, since send always places it there.
        touch(0, MotionEvent.ACTION_DOWN, 300, 500);
        // The second finger goes down at y 700 and then moves to 900 and 1000, so the span goes
        // 200, 400, 500.
        send(10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                props, 300, 700);
        send(20, MotionEvent.ACTION_MOVE, props, 300, 900);
        send(30, MotionEvent.ACTION_MOVE, props, 300, 1000);
        assertTrue(scales.size() > 0);
        float[] scale = scales.get(scales.size() - 1);
        // The span grows from 400 to 500 pixels; the focus is midway between the fingers.
        assertEquals(1.25f, scale[0], 0.01f);
        // The focus is the midpoint: x 300, y (500 + 1000) / 2 = 750.
        assertEquals(300f, scale[1], 0.01f);
        assertEquals(750f, scale[2], 0.01f);
    }

    private void send(long time, int action, MotionEvent.PointerProperties[] props,
                      float x1, float y1) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        coords[0] = new MotionEvent.PointerCoords();
        coords[0].x = 300;
        coords[0].y = 500;
        coords[1] = new MotionEvent.PointerCoords();
        coords[1].x = x1;
        coords[1].y = y1;
        // Two pointers, meta and button state 0, precision 1, and device id, edge flags, source
        // and flags all 0.
        MotionEvent event = MotionEvent.obtain(0, time, action, 2, props, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
        detector.onTouchEvent(event);
        event.recycle();
    }
}
