/*
 * Touch listener on the parent layout that pairs with MagicInterceptListener. It swallows one
 * touch when an intercept is pending, and in both branches it clears the layout's intercept
 * request so that later touches reach the children.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.MotionEvent;
import android.view.View;

import com.prirorix.imoviemaker.tools.av.play.RuptChildClickRelativeLayout;

class MagicTouchListener implements View.OnTouchListener {
    final NewMagicViewFragment fragment;

    MagicTouchListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (((RuptChildClickRelativeLayout) v).isNeedInterceptTouch() && fragment.pendingTouchIntercept) {
            fragment.pendingTouchIntercept = false;
            fragment.activity.getParentLayout().setNeedInterceptTouch(false);
            return true;
        }
        fragment.activity.getParentLayout().setNeedInterceptTouch(false);
        return false;
    }
}
