/*
 * Gives the duration panel's root view a click listener that does nothing. This makes the view
 * consume taps so they do not reach the views beneath it.
 */
package com.prirorix.imoviemaker.module.edit.duration;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    final VideoEditDurationFragment fragment;

    FragmentClickListener(VideoEditDurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
    }

}
