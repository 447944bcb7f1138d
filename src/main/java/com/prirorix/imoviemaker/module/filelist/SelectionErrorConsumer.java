/*
 * Error end of the append stream whose success end is SelectionResultConsumer. The picker stays
 * open, with its progress cleared and the failure message shown.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.view.View;

import com.prirorix.imoviemaker.utils.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * Appending to the session failed: the progress goes away and the error is shown.
 */
class SelectionErrorConsumer implements Consumer<Throwable> {
    private final VideoFileListActivity activity;

    SelectionErrorConsumer(VideoFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressMask.setVisibility(View.GONE);
        // A throwable with no message still shows a toast, with the text "null".
        ToastUtils.showToast(activity, String.valueOf(throwable.getMessage()));
    }
}
