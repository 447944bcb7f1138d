package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;

import com.prirorix.imoviemaker.module.edit.EditStatistics;

/**
 * Applies the chosen scale: closes the slider, returns to the main section and restarts the
 * preview.
 */
class MagicConfirmClickListener implements View.OnClickListener {

    /**
     * Родительский фрагмент.
     */
    final NewMagicViewFragment fragment;

    MagicConfirmClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        fragment.getProgressFragment().closeSlider();
        // Переключаемся на главный раздел
        fragment.showPanelTitle();

        // Сохраняем масштаб
        fragment.getEditorPanel().getGifFragment().replacePreview(0.2f + fragment.resizeSeekbar.getProgress() / 62.2f);

        // Запрещаем перехват касаний
        fragment.paintTopLayout.setNeedInterceptTouch(false);

        // Statistics are sent only when a material is selected, because its name and id are
        // needed.
        if (MagicGifManager.getInstance().getCurrentBean() != null) {
            // Логируем применение масштаба
            EditStatistics.reportMagicScale(MagicGifManager.getInstance().getCurrentBean().getPaintName(), 0.2f + fragment.resizeSeekbar.getProgress() / 62.2f, MagicGifManager.getInstance().getCurrentBean().getPaintIdString());
        }
        // Shows the paints again at the playback position; the slider hid them.
        MagicGifManager.getInstance().applyVisibility(View.VISIBLE,
                fragment.getPlayerFragment().getPlaybackTime(), false);
    }

}
