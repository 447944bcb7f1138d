/*
 * Seek bar listener for the progress panel. While the user drags, it seeks with true as the second
 * argument and updates text and sticker visibility for each position. On release, it ends touch
 * seek, logs the seek and seeks again with false.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.widget.SeekBar;

import com.prirorix.imoviemaker.module.edit.EditStatistics;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener{
    final VideoEditProgressFragment progressFragment;

    ProgressSeekListener(VideoEditProgressFragment vef) {
        super();
        progressFragment = vef;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Changes made in code arrive with b false and are ignored, so setting progress from code
        // does not seek.
        if (b) {
            progressFragment.seekTo(seekBar.getProgress(), true);
            progressFragment.getEditorPanel().getTextEditFragment().updateTextVisibility(i);
            progressFragment.getEditorPanel().getEmojiEditFragment().updateStickerVisibility(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Unlike ProgressTouchListener, a drag here does not pause the player first.
        progressFragment.getPlayerFragment().startTouchSeek();
        progressFragment.getPlayerFragment().setPlayAfterSeek(false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressFragment.getPlayerFragment().endTouchSeek();
        EditStatistics.trackProgressSeek();
        progressFragment.seekTo(seekBar.getProgress(), false);
        progressFragment.getEditorPanel().getTextEditFragment().updateTextVisibility(seekBar.getProgress());
        progressFragment.getEditorPanel().getEmojiEditFragment().updateStickerVisibility(seekBar.getProgress());
    }
}
