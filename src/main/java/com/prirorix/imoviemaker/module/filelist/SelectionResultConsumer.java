/*
 * Success end of the append stream: it clears the progress, sets a result from the append outcome,
 * tells the editor's parts through the event bus, and closes the picker.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.app.Activity;
import android.view.View;

import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.module.edit.adapter.SelectFlag;

import io.reactivex.functions.Consumer;

/**
 * Goes back to the editor that asked for more items (request 171).
 */
class SelectionResultConsumer implements Consumer<Boolean> {
    private final VideoFileListActivity activity;

    SelectionResultConsumer(VideoFileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean added) {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressMask.setVisibility(View.GONE);
        // true gives RESULT_OK; false gives 172.
        activity.setResult(added ? Activity.RESULT_OK : 172);
        // The editor's strip, player and music reload the grown clip list.
        EventBusHelper.post(new SelectFlag(added));
        activity.finish();
    }
}
