/*
 * Decides whether the parent layout takes a touch away from its children while a sub-panel or the
 * resize panel is open. Only ACTION_DOWN events above the top of paintTopLayout count. Such a
 * touch closes the open panel by clicking its No or confirm button and sets pendingTouchIntercept,
 * which MagicTouchListener then consumes.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.MotionEvent;
import android.view.View;

import com.prirorix.imoviemaker.tools.av.play.RuptChildClickRelativeLayout;

class MagicInterceptListener implements RuptChildClickRelativeLayout.OnInterceptListener {
    final NewMagicViewFragment fragment;

    MagicInterceptListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean isNeedIntercept(RuptChildClickRelativeLayout viewGroup, MotionEvent event) {

        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (fragment.getProgressFragment().isSubPanelShowing()) {
            int[] location = new int[2];
            fragment.paintTopLayout.getLocationInWindow(location);
            if (event.getRawY() < location[1]) {
                fragment.undoNoButton.performClick();
                fragment.pendingTouchIntercept = true;
                return true;
            }
            return false;
        }
        // resizeContent stays null until the resize ViewStub is inflated, hence the null check.
        // The fragment must also be visible for a touch to close the resize panel.
        if (fragment.resizeContent != null && fragment.resizeContent.getVisibility() == View.VISIBLE) {
            int[] location = new int[2];
            fragment.paintTopLayout.getLocationOnScreen(location);
            if (fragment.isVisible() && event.getRawY() < location[1]) {
                fragment.resizeConfirmButton.performClick();
                fragment.pendingTouchIntercept = true;
                return true;
            }
        }
        return false;
    }
}
