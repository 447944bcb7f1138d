/*
 * Runnable posted to a parent view that enables both views and routes touches inside hitView's
 * bounds to delegateView.
 */
package com.prirorix.imoviemaker.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchDelegateTask implements Runnable {
    final View delegateView;
    final View hitView;

    TouchDelegateTask(View delegateView, View hitView) {
        this.delegateView = delegateView;
        this.hitView = hitView;
    }
    @Override
    public void run() {
        delegateView.setEnabled(true);
        Rect delegateArea = new Rect();
        hitView.setEnabled(true);
        // getHitRect gives hitView's bounds in its parent's coordinates, which are the coordinates
        // TouchDelegate expects.
        hitView.getHitRect(delegateArea);
        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, delegateView);
        // setTouchDelegate replaces any delegate the parent already had, so only one expanded area
        // per parent holds.
        if (delegateView.getParent() instanceof View) {
            ((View) delegateView.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
