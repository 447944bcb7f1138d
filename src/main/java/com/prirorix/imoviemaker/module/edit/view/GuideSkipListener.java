/*
 * Dismisses the top guide on a skip click by removing it from its parent. The guide must still be
 * attached when the click arrives.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.View;
import android.view.ViewGroup;

class GuideSkipListener implements View.OnClickListener {

    final GuideLayoutTop guide;

    GuideSkipListener(GuideLayoutTop guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) guide.getParent()).removeView(guide);
    }
}
