/*
 * Animates a perspective depth for a host View and draws the host's content through the resulting
 * matrix. The host passes itself in, forwards touches to onTouch, calls updateScroll from
 * computeScroll, calls drawZoomed from draw, and reports size changes to updateCenter. A touch
 * down animates the depth from its current value to 0, and a release or cancel animates it back to
 * maxDepth on an accelerate-then-decelerate curve. Each frame, updateScroll reads the Scroller
 * into currentDepth, rebuilds the matrix and invalidates, so frames repeat until the Scroller
 * finishes.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

public class AccelerateZoomHelper {

    private final ZoomTarget target;
    private Camera camera;
    private Matrix matrix;
    private Scroller scroller;
    private int maxDepth = 100;
    /**
     * Starts at maxDepth (100), so the resting depth is the far end and a press brings it to 0;
     * the matrix stays identity until updateScroll first runs.
     */
    private int currentDepth = maxDepth;
    private int centerX;
    private int centerY;
    private boolean centerFixed = false;
    boolean zoomEnabled = true;

    public AccelerateZoomHelper(ZoomTarget zoomTarget) {
        // The helper casts target to View everywhere, so any other implementation is rejected
        // here.
        if (!(zoomTarget instanceof View)) {
            throw new IllegalArgumentException(
                    "view is not a View - -b, you know what I mean, don't you?");
        }
        target = zoomTarget;
        // A view with willNotDraw set can have draw() skipped, which would bypass the host's
        // overridden draw and the matrix.
        getTargetView().setWillNotDraw(false);
        camera = new Camera();
        matrix = new Matrix();
        scroller = new Scroller(getTargetView().getContext(),new AccelerateDecelerateInterpolator());
    }

    private View getTargetView() {
        return (View) target;
    }

    /**
     * Zoom pivots on the view centre: a 200 by 100 view gives (100, 50). Until this runs, both
     * stay 0 and the pivot is the top-left corner.
     */
    protected void updateCenter(int w, int h, int oldw, int oldh) {
        if (!centerFixed) {
            centerX = w / 2;
            centerY = h / 2;
        }
    }

    public int getMaxDepth() {
        return maxDepth;
    }

    public void shrink() {
        // The Scroller's x axis carries the depth and y is unused; from 100 the delta is -100.
        scroller.startScroll(currentDepth, 0, 0 - currentDepth, 0);
        getTargetView().invalidate();
    }

    public void expand() {
        scroller.startScroll(currentDepth, 0, maxDepth - currentDepth, 0);
        getTargetView().invalidate();
    }

    public void drawZoomed(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        target.drawContent(canvas);
        canvas.restore();
    }

    public boolean onTouch(MotionEvent event) {
        if(zoomEnabled) {
            int action = event.getAction();
            // ACTION_MASK strips the pointer index, so secondary pointers going down or up match
            // none of these cases.
            switch(action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    shrink();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    expand();
            }
        }
        return target.touchContent(event);
    }

    public void updateScroll() {
        // Returns false once the animation ends, which stops the invalidate loop.
        if (scroller.computeScrollOffset()) {
            currentDepth = scroller.getCurrX();
            applyZoom(currentDepth);
            getTargetView().invalidate();
        }
    }

    void applyZoom(float translateZ) {
        Camera cam = camera;
        Matrix m = matrix;
        cam.save();
        cam.translate(0, 0, translateZ);
        cam.getMatrix(m);
        cam.restore();
        // Translating by the centre before and after the camera matrix makes depth scale the
        // content about the view's middle rather than its origin.
        m.preTranslate(-centerX, -centerY);
        m.postTranslate(centerX, centerY);
    }

    public void setMaxDepth(int depth) {
        // Accepts 0 through 1000 inclusive; an animation already running keeps its old target.
        if (depth > 1000 || depth < 0) {
            throw new IllegalArgumentException("don't do this...");
        }
        maxDepth = depth;
    }

    public interface ZoomTarget {
        void drawContent(Canvas canvas);
        boolean touchContent(MotionEvent event);
    }

}
