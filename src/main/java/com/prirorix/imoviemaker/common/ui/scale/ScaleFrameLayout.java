/*
 * Makes a FrameLayout whose whole drawing, children included, is pushed back in depth while
 * pressed and springs back on release, by delegating to an OvershootZoomHelper. Draw, touch,
 * scroll and size callbacks are each routed through the helper. The helper calls back into
 * drawContent and touchContent, which reach the FrameLayout implementations directly, so the
 * overridden draw and onTouchEvent do not recurse.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 可改变透视位置的 FrameLayout
 * 
 */
public class ScaleFrameLayout extends FrameLayout implements
        OvershootZoomHelper.ZoomTarget {

    /**
     * Built during field initialisation, after the FrameLayout constructor, so getContext() is
     * already valid inside the helper.
     */
    private final OvershootZoomHelper zoomHelper = new OvershootZoomHelper(
            this);
    private boolean needZoom = true;

    public ScaleFrameLayout(Context context) {
        super(context);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScaleFrameLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Must call super.draw: calling draw here would re-enter drawZoomed without end.
        super.draw(canvas);
    }

    @Override
    public boolean touchContent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Advances the depth animation once per frame; the helper's invalidate causes the next
        // computeScroll until the Scroller finishes.
        zoomHelper.updateScroll();
    }

    @Override
    public void draw(Canvas canvas) {
        // When needZoom is false, the matrix is skipped but touches still run the animation.
        if (needZoom) {
            zoomHelper.drawZoomed(canvas);
        } else {
            super.draw(canvas);
        }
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
        // Touches always go through the helper, so pressing animates even when needZoom is false.
        return zoomHelper.onTouch(event);
    }

    public void setMaxDepth(int maxDepth) {
        zoomHelper.setMaxDepth(maxDepth);
    }

    public void setNeedZoom(boolean needZoom) {
        this.needZoom = needZoom;

    }

}
