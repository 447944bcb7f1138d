/*
 * Gives an image view the press-to-depth animation of OvershootZoomHelper. The helper wraps
 * drawing in its matrix and reacts to touches, and computeScroll steps the animation. drawContent
 * and touchContent call the AppCompatImageView implementations so the helper does not loop back
 * into these overrides.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可改变透视位置的 ImageView
 * 
 */
public class ScaleImageView extends AppCompatImageView implements OvershootZoomHelper.ZoomTarget {

    private final OvershootZoomHelper zoomHelper = new OvershootZoomHelper(this);

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Calls super.draw so the image and background draw without re-entering the zoomed path.
        super.draw(canvas);
    }

    @Override
    public boolean touchContent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        zoomHelper.updateScroll();
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing always goes through the matrix here, so at rest the depth of 0 gives the plain
        // image.
        zoomHelper.drawZoomed(canvas);
    }

    public int getMaxDepth() {
        return zoomHelper.getMaxDepth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        zoomHelper.updateCenter(w, h, oldw, oldh);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return zoomHelper.onTouch(event);
    }

    public void setMaxDepth(int maxDepth) {
        zoomHelper.setMaxDepth(maxDepth);
    }

    public void setZoom(boolean zoom) {
        // With false, touches pass straight to the image view and no new animation starts.
        zoomHelper.setZoomEnabled(zoom);
    }

}
