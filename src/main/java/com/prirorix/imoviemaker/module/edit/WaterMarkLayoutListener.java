/*
 * On each global layout, measures the window's visible frame and animates confirmButton to full
 * opacity over 500 ms.
 */
package com.prirorix.imoviemaker.module.edit;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class WaterMarkLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final WaterMarkAddActivity activity;

    WaterMarkLayoutListener(WaterMarkAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        //获取当前界面可视部分
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // The offset is the visible bottom minus activity.screenWidth. For example, a bottom of
        // 1500 with screenWidth 1080 moves the button down by 420 pixels.
        int diffValue = r.bottom - activity.screenWidth;
        activity.confirmButton.animate().translationY(diffValue).alpha(1f).setDuration(500).start();
    }
}
