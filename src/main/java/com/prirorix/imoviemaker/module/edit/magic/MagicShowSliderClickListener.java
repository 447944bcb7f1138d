/*
 * Opens the resize section, but only when the manager can create a preview view. It hides the
 * progress bar, pauses the player, swaps the visible title and content, and shows a preview at the
 * manager's current scale or at the scale derived from the seekbar. It then hides the paint views,
 * enables touch interception and moves the seekbar to match the scale.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;

class MagicShowSliderClickListener implements View.OnClickListener {

    /**
     * Родительский фрагмент.
     */
    final NewMagicViewFragment fragment;

    MagicShowSliderClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The created view is only tested and then discarded; showPreview creates its own view.
        if (MagicGifManager.getInstance().createView(true) != null) {

            fragment.getProgressFragment().hideProgressBar();
            fragment.getPlayerFragment().pausePlayer();

            // Переключаемся на раздел изменения масштаба
            fragment.panelTitle.setVisibility(View.GONE);
            fragment.undoTitle.setVisibility(View.GONE);
            fragment.resizeTitle.setVisibility(View.VISIBLE);

            fragment.resizeTitle.setVisibility(View.VISIBLE);

            fragment.panelContent.setVisibility(View.GONE);
            fragment.resizeContent.setVisibility(View.VISIBLE);
            fragment.undoContent.setVisibility(View.GONE);


            // Берем масштаб
            if (MagicGifManager.getInstance().getCurrentScale() == null) {

                // With no stored scale, the preview uses the seekbar's current progress mapped
                // through 0.2 + progress / 62.2.
                fragment.getEditorPanel().getGifFragment().showPreview(0.2f + fragment.resizeSeekbar.getProgress() / 62.2f);

            } else {
                float scale = MagicGifManager.getInstance().getCurrentScale();
                fragment.getEditorPanel().getGifFragment().showPreview(scale);
            }
            // Paint views are hidden while resizing; the confirm listener makes them visible again
            // at the playback time.
            MagicGifManager.getInstance().applyVisibility(View.INVISIBLE, 0, true);

            // Разрешаем перехват касаний
            fragment.activity.getParentLayout().setNeedInterceptTouch(true);

            // Обновляем seekbar
            if (MagicGifManager.getInstance().getCurrentScale() == null) {
                // Progress 50 corresponds to a scale of about 1.004.
                fragment.resizeSeekbar.setProgress(50);
            } else {

                float scale = MagicGifManager.getInstance().getCurrentScale();
                // Inverse mapping truncated to int. Example: scale 1.0 gives (0.8 * 62.2) = 49.76,
                // stored as 49, which maps back to 0.2 + 49 / 62.2 ≈ 0.988.
                fragment.resizeSeekbar.setProgress((int) ((scale - 0.2f) * 62.2f));
            }
        }
    }

}
