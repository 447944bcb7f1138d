/*
 * Acts on the exit dialog's result: a declined dialog only logs entry "2", while a confirmed one
 * logs "1", discards every recorded clip, resets the shot button, progress bar and controls, and
 * finishes the activity with result code 172.
 */
package com.prirorix.imoviemaker.module.camera;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.effect.R;

class ExitConfirmListener implements ConfirmDialog.DismissListener {
    private final CameraFragment fragment;

    ExitConfirmListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismissed(boolean isConfirmed) {
        if (!isConfirmed) {
            EventLog.logEntry("2");
            return;
        }
        EventLog.logEntry("1");
        fragment.shotButton.resetRecord();
        fragment.shotButton.resetToggle();
        fragment.shotProgressBar.clear();
        fragment.cameraController.clearClips();
        fragment.recordTimeView.setVisibility(View.INVISIBLE);
        fragment.confirmButton.setClickable(false);
        fragment.confirmButton.setBackground(
                ContextCompat.getDrawable(fragment.getContext(), R.drawable.main_take_photo_confirm_bg_dark));
        fragment.countDownButton.setClickable(true);
        fragment.countDownButton.setAlpha(1.0f);
        fragment.filterButton.setVisibility(View.VISIBLE);
        fragment.themeGifView.setVisibility(View.VISIBLE);
        // Rewinds background music only when both a music path and a player exist.
        if (fragment.musicPath != null && fragment.bgMusicPlayer != null) {
            fragment.bgMusicPlayer.seekToStart();
        }
        fragment.activity.setResult(172);
        fragment.activity.finish();
    }
}
