/*
 * Same OverScroller wrapper as its parent, except that computeScrollOffset calls the scroller
 * directly and skips the parent's prestart step.
 */
package com.prirorix.imoviemaker.gesture;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class IcsScroller extends GingerbreadScroller {

    public IcsScroller(Context context) {
        super(context);
    }


    @Override
    public boolean computeScrollOffset() {
        return this.scroller.computeScrollOffset();
    }
}
