/*
 * Gives a RelativeLayout the press-and-spring depth effect of OvershootZoomHelper. The helper owns
 * the projection matrix and the Scroller that animates depth. The layout forwards touches to start
 * animations, calls updateScroll on each computeScroll, draws through drawZoomed, and reports size
 * changes so the pivot stays at the centre. drawContent and touchContent reach the RelativeLayout
 * implementations, which keeps the helper's callbacks from recursing into the overrides.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可改变透视位置的 RelativeLayout
 * 
 */
public class ScaleRelativeLayout extends RelativeLayout implements
        OvershootZoomHelper.ZoomTarget {

    private final OvershootZoomHelper zoomHelper = new OvershootZoomHelper(this);

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaleRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Calls super.draw; calling draw here would re-enter drawZoomed indefinitely.
        super.draw(canvas);
    }

    @Override
    public boolean touchContent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // This per-frame call advances the Scroller. Without it the depth would never change after
        // a touch.
        zoomHelper.updateScroll();
    }

    @Override
    public void draw(Canvas canvas) {
        // Every frame draws through the matrix, including at rest, where depth 0 leaves the
        // content at full size.
        zoomHelper.drawZoomed(canvas);
    }

    public int getMaxDepth() {
        return zoomHelper.getMaxDepth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Updates the pivot so zooming stays centred when the layout is resized.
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

}
