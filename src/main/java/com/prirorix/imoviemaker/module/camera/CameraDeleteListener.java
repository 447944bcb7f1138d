/*
 * Handles the delete dialog's result. Confirming removes the last recorded clip from the camera
 * controller, the shot button and the progress bar, then brings the confirm and countdown buttons,
 * timer text, background music and animated background in line with the shorter recording. Back
 * and cancel only clear the progress bar's selection.
 */
package com.prirorix.imoviemaker.module.camera;

import android.view.View;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.effect.R;

class CameraDeleteListener implements ConfirmDialog.ConfirmDialogListener {
    private final CameraFragment fragment;

    CameraDeleteListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        if (fragment.deleteEnabled) {
            fragment.deleteButton.setImageResource(R.drawable.camera_delete);
        } else {
            fragment.deleteButton.setImageResource(R.drawable.camera_delete);
        }
        fragment.cameraController.deleteLastClip();
        // getRecordTime() below reads the shot button's total after this undo, so the undo must
        // come before those checks.
        fragment.shotButton.undoLastShot();
        fragment.shotButton.updateSegmentFlag();
        fragment.shotProgressBar.removeLastClip();
        // Below 3000 ms the confirm button is locked and darkened, the same threshold onProgress
        // uses to unlock it.
        if (fragment.shotButton.getRecordTime() < 3000) {
            fragment.confirmButton.setClickable(false);
            fragment.confirmButton.setBackground(fragment.getContext().getResources()
                    .getDrawable(R.drawable.main_take_photo_confirm_bg_dark));
        }
        fragment.recordTimeView.setText(fragment.shotButton
                .formatTime(fragment.shotButton.getRecordTime()));
        fragment.countDownButton.setAlpha(1.0f);
        fragment.countDownButton.setClickable(true);
        // Zero recorded time means no footage is left: filter and theme controls return, and
        // timestamp and recordReset mark a fresh start.
        if (fragment.shotButton.getRecordTime() == 0) {
            fragment.filterButton.setVisibility(View.VISIBLE);
            fragment.themeGifView.setVisibility(View.VISIBLE);
            fragment.timestamp = System.currentTimeMillis();
            fragment.recordReset = true;
        }
        // Music is moved to match the remaining footage, e.g. 4200 ms recorded seeks to 4200; with
        // nothing left it seeks to the start.
        if (fragment.musicPath != null && fragment.bgMusicPlayer != null) {
            if (fragment.shotButton.getRecordTime() == 0) {
                fragment.bgMusicPlayer.seekToStart();
            } else {
                fragment.bgMusicPlayer.seekTo((int) fragment.shotButton.getRecordTime());
            }
        }
        if (fragment.animBgView.getVisibility() == View.VISIBLE
                && fragment.shotProgressBar.getClipSize() != 0) {
            fragment.animBgView.replay(false);
        }
    }

    @Override
    public void onBack() {
        fragment.shotProgressBar.cancelSelection();
    }

    @Override
    public void onCancel() {
        fragment.shotProgressBar.cancelSelection();
    }
}
