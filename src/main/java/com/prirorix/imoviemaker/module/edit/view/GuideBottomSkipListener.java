/*
 * On a skip click, removes the bottom guide from its parent view. The guide must still have a
 * parent at that moment, or the cast call fails.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.View;
import android.view.ViewGroup;

class GuideBottomSkipListener implements View.OnClickListener {

    final GuideLayoutBottom guide;

    GuideBottomSkipListener(GuideLayoutBottom guide) {
        this.guide = guide;
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) guide.getParent()).removeView(guide);
    }
}
