/*
 * Seek bar listener for dragging through the timeline. A drag pauses the player and enters touch
 * seek. Each user change seeks with false and updates text and sticker visibility. Release seeks
 * to the final position before ending touch seek.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.widget.SeekBar;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;

class ProgressTouchListener implements SeekBar.OnSeekBarChangeListener {
    final VideoEditProgressFragment progressFragment;

    ProgressTouchListener(VideoEditProgressFragment vef) {
        super();
        progressFragment = vef;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Only user changes act; setProgress calls from code are ignored here.
        if (b) {
            // Each drag step marks the GIF manager as not playing before seeking.
            MagicGifManager.getInstance().setPlaying(false);
            progressFragment.seekTo(seekBar.getProgress(), false);
            progressFragment.getEditorPanel().getTextEditFragment().updateTextVisibility(i);
            progressFragment.getEditorPanel().getEmojiEditFragment().updateStickerVisibility(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressFragment.getPlayerFragment().pausePlayer();
        progressFragment.getPlayerFragment().startTouchSeek();
        progressFragment.getPlayerFragment().setPlayAfterSeek(false);
        // Only the first visible panel in the order magic, sticker, text gets its seek tracked;
        // the click listener checks text first instead.
        if (progressFragment.getEditorModule().getMagicFragment().isVisible()) {
            EditStatistics.trackMagicSeek();
        } else {
            if (progressFragment.getEditorModule().getStickerDetailFragment().isVisible()) {
                EditStatistics.trackStickerDetailSeek();
            } else {
                if (progressFragment.getEditorModule().getTextDetailFragment().isVisible()) {
                    EditStatistics.trackTextDetailSeek();
                }
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek and visibility updates happen before endTouchSeek, the reverse of
        // ProgressSeekListener's release order.
        progressFragment.seekTo(seekBar.getProgress(), false);
        progressFragment.getEditorPanel().getTextEditFragment().updateTextVisibility(seekBar.getProgress());
        progressFragment.getEditorPanel().getEmojiEditFragment().updateStickerVisibility(seekBar.getProgress());
        progressFragment.getPlayerFragment().endTouchSeek();
    }
}
