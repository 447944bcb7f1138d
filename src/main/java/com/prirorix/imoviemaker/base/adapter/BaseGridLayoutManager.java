/*
 * Passes its constructor arguments straight to GridLayoutManager and adds nothing, so it lays
 * items out exactly as GridLayoutManager does.
 */
package com.prirorix.imoviemaker.base.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class BaseGridLayoutManager extends GridLayoutManager {

    public BaseGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public BaseGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
