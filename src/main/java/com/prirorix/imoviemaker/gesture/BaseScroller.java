/*
 * Abstract scroller interface: a caller starts a fling, polls computeScrollOffset, reads getCurrX
 * and getCurrY, and can stop early with forceFinished.
 */
package com.prirorix.imoviemaker.gesture;

/**
 * The scroller contract that PreGingerbreadScroller (Scroller) and GingerbreadScroller
 * (OverScroller) fill in.
 */
public abstract class BaseScroller {

    public abstract boolean computeScrollOffset();

    public abstract int getCurrX();

    public abstract int getCurrY();

    public abstract boolean isFinished();

    /**
     * Both axes take min and max bounds plus an over-scroll distance.
     */
    public abstract void fling(int startX, int startY, int velocityX, int velocityY,
                               int minX, int maxX, int minY, int maxY, int overX, int overY);

    public abstract void forceFinished(boolean finished);
}
