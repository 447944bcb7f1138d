/*
 * Passes its constructor arguments straight to LinearLayoutManager with no added behaviour. The
 * one-argument form gives a vertical, non-reversed list.
 */
package com.prirorix.imoviemaker.base.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class BaseLinearLayoutManager extends LinearLayoutManager {

    public BaseLinearLayoutManager(Context context) {
        super(context);
    }

    public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
