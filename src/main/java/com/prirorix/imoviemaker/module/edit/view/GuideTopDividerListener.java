/*
 * Click listener for the top guide's divider. Its onClick is empty, so clicks there have no
 * effect.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.View;

class GuideTopDividerListener implements View.OnClickListener {

    final GuideLayoutTop guide;

    GuideTopDividerListener(GuideLayoutTop guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {

    }
}
