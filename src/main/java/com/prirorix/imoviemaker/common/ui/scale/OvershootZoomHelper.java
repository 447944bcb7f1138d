/*
 * Drives the same depth animation as AccelerateZoomHelper, but in the opposite direction and with
 * a springy curve. Depth rests at 0 and maxDepth defaults to 50. A touch down animates toward
 * maxDepth, and a release or cancel animates back to 0. OvershootInterpolator carries the depth
 * past its target before it settles, so on release the depth briefly goes below 0 before
 * returning. Hosts must forward onTouch, call updateScroll from computeScroll and drawZoomed from
 * draw, and pass size changes to updateCenter; zoom can be switched off through setZoomEnabled.
 */
package com.prirorix.imoviemaker.common.ui.scale;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

public class OvershootZoomHelper {

    private final ZoomTarget target;
    private Camera camera;
    private Matrix matrix;
    private Scroller scroller;
    private int maxDepth = 50;
    /**
     * Defaults to 0, so content draws at full size until the first press.
     */
    private int currentDepth;
    private int centerX;
    private int centerY;
    private boolean centerFixed = false;
    boolean zoomEnabled = true;

    public OvershootZoomHelper(ZoomTarget zoomTarget) {
        if (!(zoomTarget instanceof View)) {
            throw new IllegalArgumentException("view is not a View - -b, you know what I mean, don't you?");
        }
        target = zoomTarget;
        // Without this, a layout that draws nothing of its own could skip the overridden draw().
        getTargetView().setWillNotDraw(false);
        camera = new Camera();
        matrix = new Matrix();
        scroller = new Scroller(getTargetView().getContext(), new OvershootInterpolator());
    }

    private View getTargetView() {
        return (View) target;
    }

    /**
     * For example, a 300 by 120 view pivots at (150, 60). The old size is ignored.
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
        scroller.startScroll(currentDepth, 0, 0 - currentDepth, 0);
        getTargetView().invalidate();
    }

    public void expand() {
        // From depth 0 the delta is +50. Starting from currentDepth lets a quick re-press continue
        // from wherever the last animation stopped.
        scroller.startScroll(currentDepth, 0, maxDepth - currentDepth, 0);
        getTargetView().invalidate();
    }

    public void drawZoomed(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        target.drawContent(canvas);
        canvas.restore();
    }

    /**
     * When zoomEnabled is false, the events still reach the host's own touch handling, and the
     * depth stays where it is.
     */
    public boolean onTouch(MotionEvent event) {
        if(zoomEnabled) {
            int action = event.getAction();
            switch(action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    expand();
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    shrink();
            }
        }
        return target.touchContent(event);
    }

    public void updateScroll() {
        if (scroller.computeScrollOffset()) {
            // During overshoot getCurrX can land outside 0..maxDepth, and that value is applied as
            // is.
            currentDepth = scroller.getCurrX();
            applyZoom(currentDepth);
            getTargetView().invalidate();
        }
    }

    private void applyZoom(float translateZ) {
        Camera cam = camera;
        Matrix m = matrix;
        cam.save();
        cam.translate(0, 0, translateZ);
        // Copies the camera's projection into the shared matrix that drawZoomed concatenates; save
        // and restore keep the camera's own state at zero between frames.
        cam.getMatrix(m);
        cam.restore();
        m.preTranslate(-centerX, -centerY);
        m.postTranslate(centerX, centerY);
    }

    public void setMaxDepth(int depth) {
        // Rejects, for example, -1 and 1001; the boundary values 0 and 1000 pass.
        if (depth > 1000 || depth < 0) {
            throw new IllegalArgumentException("don't do this...");
        }
        maxDepth = depth;
    }

    public interface ZoomTarget {
        void drawContent(Canvas canvas);
        boolean touchContent(MotionEvent event);
    }

    public void setZoomEnabled(boolean zoomEnabled) {
        this.zoomEnabled = zoomEnabled;
    }
}
