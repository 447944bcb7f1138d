/*
 * Only confirm acts: it logs the exit with the editor's entrance, releases the editors, sets
 * result code 102 with the starting intent, then finishes.
 */
package com.prirorix.imoviemaker.module.edit;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;

/**
 * The "give up the edits?" dialog: confirming leaves the editor as Back does without edits.
 */
class EditResultCallback implements ConfirmDialog.ConfirmDialogListener {
    final VideoEditActivity activity;

    EditResultCallback(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        EditLogger.logExit(activity.entrance, "2");
        activity.releaseEditors();
        activity.setResult(102, activity.getIntent());
        activity.finish();
    }

    /**
     * Cancel and back do nothing here, so the editor stays open.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onBack() {
    }
}
