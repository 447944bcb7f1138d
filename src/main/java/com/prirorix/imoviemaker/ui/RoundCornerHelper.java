/*
 * Keeps a rounded-rectangle path that matches the view's size and radius, rebuilt whenever either
 * changes, and uses it to clip the view's own drawing. The view must implement
 * RoundCornerListener, or the cast in the constructor fails. It must also forward onSizeChanged,
 * since the bounds stay empty until that call.
 */
package com.prirorix.imoviemaker.ui;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * Clips a view's drawing to a rounded rectangle. The view routes draw() here and draws itself
 * through RoundCornerListener.drawSuper.
 */
public class RoundCornerHelper {
    private final View view;
    private final RoundCornerListener listener;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public RoundCornerHelper(View view) {
        this.view = view;
        this.listener = (RoundCornerListener) view;
    }

    public void draw(Canvas canvas) {
        if (radius <= 0) {
            listener.drawSuper(canvas);
            return;
        }
        // Saving before the clip and restoring to that count keeps the clip from carrying over
        // into whatever the canvas draws afterwards.
        int count = canvas.save();
        canvas.clipPath(clipPath);
        listener.drawSuper(canvas);
        canvas.restoreToCount(count);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        bounds.set(0, 0, w, h);
        updatePath();
    }

    public void setRoundRadius(float radius) {
        this.radius = radius;
        updatePath();
        view.invalidate();
    }

    private void updatePath() {
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
    }

    public interface RoundCornerListener {
        void drawSuper(Canvas canvas);
    }
}
