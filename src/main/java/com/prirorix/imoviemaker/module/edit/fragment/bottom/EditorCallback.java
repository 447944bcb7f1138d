/*
 * Handles the answer to the delete-clip confirmation dialog. On confirm it removes the selected
 * clip from the strip adapter and from the player, refreshes durations and ranges, and schedules a
 * delayed re-scroll. Back and cancel only log a statistic.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;

class EditorCallback implements ConfirmDialog.ConfirmDialogListener {
    final VideoEditEditorFragment fragment;

    EditorCallback(VideoEditEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // The index has to be read before removeSelectedClip, because the player is told to remove
        // that same position afterwards.
        int position = fragment.clipAdapter.getSelectedIndex();
        fragment.clipAdapter.removeSelectedClip();
        if (fragment.getPlayerFragment() != null) {
            fragment.getPlayerFragment().removeClip(position);
        }
        // With a single clip left, the delete button gets the style values passed here.
        if (fragment.clipAdapter.hasSingleClip()) {
            fragment.setDeleteButtonStyle(452984831, 61, false);
        }
        if (fragment.getPlayerFragment() != null) {
            fragment.getPlayerFragment().setClipSelectDisabled(false);
            fragment.getPlayerFragment().switchToClip(VideoEditDataManager.getInstance().getCurrentDegree());
        }
        // The scroll to the item after the new current index is posted to the main thread 50 ms
        // later instead of running at once.
        TaskRunner.postToMainDelayed(new AdvanceSelectionTask(this), 50L);
        VideoEditDataManager.getInstance().updateAudioDuration();
        fragment.getProgressFragment().refreshDuration();
        fragment.getProgressFragment().setRange(0, VideoEditDataManager.getInstance().getTotalDurationMs());
        MagicGifManager.getInstance().setFrameIndex(VideoEditDataManager.getInstance().getTotalDurationMs());
        EditStatistics.reportDeleteConfirm();
    }

    @Override
    public void onBack() {
        EditStatistics.reportDeleteCancel();
    }

    @Override
    public void onCancel() {
        EditStatistics.reportDeleteCancel();
    }
}
