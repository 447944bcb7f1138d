/*
 * Enlarges the touch target of one view by giving its parent a TouchDelegate that is built later
 * on the UI thread.
 */
package com.prirorix.imoviemaker.utils;

import android.view.View;

public class TouchAreaUtils {

    public static void expandTouchArea(View delegateView, View hitView) {
        // post delays the work until after layout, so the hit rectangle has real bounds.
        if (delegateView.getParent() != null) {
            ((View) delegateView.getParent()).post(new TouchDelegateTask(delegateView, hitView));
        }
    }
}
