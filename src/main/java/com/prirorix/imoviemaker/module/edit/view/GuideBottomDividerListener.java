/*
 * Click listener for the bottom guide's divider view. onClick is empty, so a click there does
 * nothing.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.View;

class GuideBottomDividerListener implements View.OnClickListener {

    final GuideLayoutBottom guide;

    GuideBottomDividerListener(GuideLayoutBottom guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {

    }
}
