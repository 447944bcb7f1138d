/*
 * Wraps an Android Scroller to drive two kinds of animation, chosen by mode: translation deltas in
 * modes 1 and 2, and a scale change in mode 3. A caller starts one with fling or startScroll, then
 * calls computeScrollOffset on each frame until it returns null; stop cancels the animation and
 * sets mode back to 0. Every call returns the same shared current object and overwrites its
 * values.
 */
package com.prirorix.imoviemaker.image.gl;

import android.content.Context;
import android.widget.Scroller;

public class FlingScroller {
    private int mode = 0;
    private Scroller scroller;
    public ScrollPosition current;
    public ScrollPosition origin;
    public ScrollPosition target;

    public class ScrollPosition {
        float x;
        float y;
        float focusX;
        float focusY;
    }

    public FlingScroller(Context context) {
        this.scroller = new Scroller(context);
        this.current = new ScrollPosition();
        this.origin = new ScrollPosition();
        this.target = new ScrollPosition();
    }

    public void stop() {
        this.scroller.forceFinished(true);
        this.mode = 0;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * Returns null when the scroller has finished, and also when mode is 0 or any value other than
     * 1, 2 or 3.
     */
    public ScrollPosition computeScrollOffset() {
        int currX;
        if (this.scroller.computeScrollOffset()) {
            // Mode 3 animates a scale value, kept in scroller units of 1/100000.
            if (this.mode == 3) {
                currX = this.scroller.getCurrX();
                // At the end the value snaps to the exact target, so rounding to scroller units
                // leaves no drift.
                if (currX == this.scroller.getFinalX()) {
                    this.current.x = this.target.x;
                    this.current.y = this.target.x;
                } else {
                    // origin.x holds the start scale in scroller units. Going from 1.0 to 2.5
                    // scrolls 150000, so currX 75000 gives (75000+100000)/100000 = 1.75.
                    this.current.x = (currX * 1.0f + this.origin.x) / 100000.0f;
                    this.current.y = this.current.x;
                }
                return this.current;
            } else if (this.mode == 2 || this.mode == 1) {
                // Modes 1 and 2 report the movement since the previous call, then make the current
                // position the new origin.
                this.current.x = this.scroller.getCurrX() - this.origin.x;
                this.current.y = (float) this.scroller.getCurrY() - this.origin.y;
                this.origin.x = (float) this.scroller.getCurrX();
                this.origin.y = (float) this.scroller.getCurrY();
                return this.current;
            }
        }
        return null;
    }

    public boolean isFinished() {
        return this.scroller.isFinished();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        this.mode = 2;
        this.origin.x = (float) startX;
        this.origin.y = (float) startY;
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
    }

    public void startScroll(float focusX, float focusY, float fromScale, float toScale) {
        this.mode = 3;
        this.origin.x = (float) Math.round(fromScale * 100000.0f);
        this.origin.y = 0.0f;
        this.current.focusX = focusX;
        this.current.focusY = focusY;
        this.target.x = toScale;
        this.target.y = toScale;
        this.scroller.startScroll(0, 0, Math.round((toScale - fromScale) * 100000.0f), 0);
    }
}
