/*
 * Reacts to bottom sheet state changes. On API 21 and up, where setElevation exists, the app bar
 * gets elevation 5 only while the sheet is fully expanded and 0 otherwise. A sheet swiped to
 * hidden dismisses the shared dialog, which in turn clears the share guard.
 */
package com.prirorix.imoviemaker.module.share;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;

final class ShareSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    final AppBarLayout appBarLayout;

    ShareSheetCallback(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void onStateChanged(@NonNull View view, int newState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                appBarLayout.setElevation(5.0f);
            } else {
                appBarLayout.setElevation(0.0f);
            }
        }

        if (newState == BottomSheetBehavior.STATE_HIDDEN && ShareDialog.dialog != null) {
            ShareDialog.dialog.dismiss();
        }
    }

    /**
     * Slide progress is not used; only settled states matter here.
     */
    public void onSlide(@NonNull View view, float slideOffset) {

    }
}
