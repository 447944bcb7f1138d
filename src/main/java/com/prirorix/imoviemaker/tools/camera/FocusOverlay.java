/*
 * Draws a focus ring for a short time. showFocus records the point in view coordinates and the
 * time, then redraws at once and again after SHOW_TIME. onDraw paints the ring only while less
 * than SHOW_TIME has passed, so the second redraw removes it.
 */
package com.prirorix.imoviemaker.tools.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the preview, takes its touches and draws a ring where the camera was last focused.
 */
public class FocusOverlay extends View {
    /**
     * How long the ring stays visible, in milliseconds.
     */
    private static final long SHOW_TIME = 800;
    private CameraController preview;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int focusX;
    private int focusY;
    private long focusTime;

    public FocusOverlay(Context context) {
        this(context, null);
    }

    public FocusOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFFFFFFF);
        // The stroke is 3dp wide, scaled by screen density; the ring radius in onDraw is 36dp.
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setPreview(CameraController preview) {
        this.preview = preview;
    }

    /**
     * x, y are screen coordinates.
     */
    public void showFocus(int x, int y) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Converts screen to view coordinates: for example, a tap at x 500 on a view that starts
        // at screen x 100 draws at 400.
        focusX = x - location[0];
        focusY = y - location[1];
        focusTime = System.currentTimeMillis();
        invalidate();
        postInvalidateDelayed(SHOW_TIME);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (System.currentTimeMillis() - focusTime < SHOW_TIME) {
            canvas.drawCircle(focusX, focusY, 36 * getResources().getDisplayMetrics().density, paint);
        }
    }
}
