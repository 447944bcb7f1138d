/*
 * Adapts the plain Scroller to the BaseScroller methods by forwarding each call to one wrapped
 * instance.
 */
package com.prirorix.imoviemaker.gesture;

import android.content.Context;
import android.widget.Scroller;

public class PreGingerbreadScroller extends BaseScroller {

    private final Scroller scroller;


    public PreGingerbreadScroller(Context context) {
        this.scroller = new Scroller(context);
    }


    @Override
    public boolean computeScrollOffset() {
        // Returns true while the animation is running, and moves the position that getCurrX and
        // getCurrY report.
        return this.scroller.computeScrollOffset();
    }


    @Override
    public int getCurrX() {
        return this.scroller.getCurrX();
    }


    @Override
    public int getCurrY() {
        return this.scroller.getCurrY();
    }


    @Override
    public boolean isFinished() {
        return this.scroller.isFinished();
    }


    @Override
    public void fling(int startX, int startY, int velocityX, int velocityY,
                      int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Scroller.fling takes no overscroll range, so overX and overY are dropped and the fling
        // stops at the min and max bounds.
        this.scroller.fling(startX, startY, velocityX, velocityY, minX, maxX,
                minY, maxY);
    }


    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }
}
