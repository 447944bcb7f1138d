/*
 * Click handler for the progress panel's play/pause control. It toggles the player and records a
 * statistic for the first visible detail panel, checked in the order text, sticker, magic. It then
 * clears the emoji, text and sticker editor selections.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;

class ProgressClickListener implements View.OnClickListener {
    final VideoEditProgressFragment progressFragment;

    ProgressClickListener(VideoEditProgressFragment vef) {
        super();
        progressFragment = vef;
    }

    @Override
    public void onClick(View view) {
        if (progressFragment.getPlayerFragment().isPlaying()) {
            progressFragment.getPlayerFragment().pausePlayer();
            if (progressFragment.getEditorModule().getTextDetailFragment().isVisible()) {
                EditStatistics.trackTextDetailPause();
            } else {
                if (progressFragment.getEditorModule().getStickerDetailFragment().isVisible()) {
                    // The sticker panel records the same event for pause and for play.
                    EditStatistics.trackStickerDetailPlayToggle();
                } else {
                    if (progressFragment.getEditorModule().getMagicFragment().isVisible()) {
                        EditStatistics.trackMagicPause(false);
                    }
                }
            }
        } else {
            // A failure to resume is printed and swallowed, so the statistics and clearing below
            // still run; the GIF manager flag is reset only if resume did not throw.
            try {
                progressFragment.getPlayerFragment().resumePlayer();
                MagicGifManager.getInstance().setPlaying(false);
            } catch (Exception ecp) {
                ecp.printStackTrace();
            }
            if (progressFragment.getEditorModule().getTextDetailFragment().isVisible()) {
                EditStatistics.trackTextDetailPlay();
            } else {
                if (progressFragment.getEditorModule().getStickerDetailFragment().isVisible()) {
                    EditStatistics.trackStickerDetailPlayToggle();
                } else {
                    if (progressFragment.getEditorModule().getMagicFragment().isVisible()) {
                        EditStatistics.trackMagicPlay(false, false);
                    }
                }
            }
        }
        // Runs after both branches, so every toggle drops the emoji and text selections, refreshes
        // the text detail list and clears the sticker detail.
        progressFragment.getEditorPanel().getEmojiEditFragment().deselectAll();
        progressFragment.getEditorPanel().getTextEditFragment().clearSelection();
        progressFragment.getEditorModule().getTextDetailFragment().refreshList();
        progressFragment.getEditorModule().getStickerDetailFragment().clearStickers();
    }
}
