/*
 * Error end of the conversion stream whose success end is PathsResultConsumer. Both hide the
 * progress bar and its mask, so the screen is never left blocked.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.view.View;

import com.prirorix.imoviemaker.utils.ToastUtils;

import io.reactivex.functions.Consumer;

/**
 * A failed conversion hides the progress and shows the error.
 */
class PathsErrorConsumer implements Consumer<Throwable> {
    private final VideoFileListActivity activity;

    PathsErrorConsumer(VideoFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable throwable) {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressMask.setVisibility(View.GONE);
        // String.valueOf turns a null message into the text "null" instead of passing null to the
        // toast.
        ToastUtils.showToast(activity, String.valueOf(throwable.getMessage()));
    }
}
