/*
 * On click, removes the progress view from its parent and then reports "1" to that view's
 * cancelListener.
 */
package com.prirorix.imoviemaker.module.edit.view;

import android.view.View;
import android.view.ViewGroup;

class PrefromProgressSkipListener implements View.OnClickListener {

    final PrefromProgressView progressView;

    PrefromProgressSkipListener(PrefromProgressView progressView) {
        this.progressView = progressView;
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) progressView.getParent()).removeView(progressView);
        // Runs after the removal, so the listener is called with the view already detached.
        progressView.cancelListener.onResult("1");
    }
}
