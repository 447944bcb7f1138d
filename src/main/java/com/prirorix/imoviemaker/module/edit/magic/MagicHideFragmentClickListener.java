/*
 * Hides the parent magic fragment with a transaction that is allowed to lose state, re-enables the
 * progress bar, and resumes the player only when MagicGifManager still reports playing.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;

class MagicHideFragmentClickListener implements View.OnClickListener {

    /**
     * Родительский фрагмент.
     */
    final NewMagicViewFragment fragment;

    MagicHideFragmentClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Скрываем фрагмент редактора стикеров
        fragment.getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();

        // Разрешаем изменение прогресс-бара
        fragment.getProgressFragment().setProgressEnabled(true);

        fragment.getProgressFragment().getMagicPaintSeekView().hasAddedItems();

        // Возобновляем воспроизведение, если требуется
        if (MagicGifManager.getInstance().isPlaying()) {
            // Playback resumes only when the manager reports playing at the moment of the click;
            // otherwise the player is left as it is.
            fragment.getPlayerFragment().resumePlayer();
        }
    }

}
