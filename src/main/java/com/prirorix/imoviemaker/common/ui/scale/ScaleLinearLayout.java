/*
 * Applies the OvershootZoomHelper depth animation to a LinearLayout and its children. The layout
 * routes touch, draw, scroll and size callbacks through the helper. drawContent and touchContent
 * call the LinearLayout versions, which avoids re-entering these overrides. It declares only the
 * two-argument constructor.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class ScaleLinearLayout extends LinearLayout implements OvershootZoomHelper.ZoomTarget {

    private final OvershootZoomHelper zoomHelper = new OvershootZoomHelper(this);


    public ScaleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void drawContent(Canvas canvas) {
        // Calls super.draw so the children draw once without re-entering the zoomed draw.
        super.draw(canvas);
    }

    @Override
    public boolean touchContent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the depth until the Scroller reports it has finished.
        zoomHelper.updateScroll();
    }

    @Override
    public void draw(Canvas canvas) {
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Forwarding every event lets ACTION_DOWN start the press animation and ACTION_UP or
        // ACTION_CANCEL start the spring back.
        return zoomHelper.onTouch(event);
    }

    public void setMaxDepth(int maxDepth) {
        zoomHelper.setMaxDepth(maxDepth);
    }
}
