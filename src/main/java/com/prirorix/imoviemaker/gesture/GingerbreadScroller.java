/*
 * Adapts OverScroller to the BaseScroller methods by forwarding each call to the wrapped instance,
 * including the overscroll distances of a fling.
 */
package com.prirorix.imoviemaker.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class GingerbreadScroller extends BaseScroller {


    protected final OverScroller scroller;

    private boolean needsPrestart = false;


    public GingerbreadScroller(Context context) {
        scroller = new OverScroller(context);
    }


    /**
     * Returns true while the scroll or fling is still running, and advances the position that
     * getCurrX and getCurrY then return.
     */
    @Override
    public boolean computeScrollOffset() {
        if (this.needsPrestart) {
            this.needsPrestart = false;
            //状态调整为ScrollState.ready
            this.scroller.computeScrollOffset(); // get start values
        }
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
        // overX and overY let the fling travel past the min and max bounds by that much before it
        // springs back.
        this.scroller.fling(startX, startY, velocityX, velocityY,
                minX, maxX, minY, maxY, overX, overY);
    }


    @Override
    public void forceFinished(boolean finished) {
        this.scroller.forceFinished(finished);
    }
}
