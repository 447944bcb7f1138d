/*
 * Undoes the last placed paint. It resets progress, pauses the player, shows all paint views and
 * removes the top one, then sets the delete button to active or off. Finally it asks the seek view
 * to remove its last paint, passing a MagicPaintSelectListener that removes the matching progress
 * segment, player paint and frame entry, before returning to the main title.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;
import android.widget.ImageView;

import com.prirorix.imoviemaker.effect.R;

class MagicOpenClickListener implements View.OnClickListener {

    /**
     * Родительский фрагмент.
     */
    final NewMagicViewFragment fragment;

    MagicOpenClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

            // Сбрасываем прогресс
            fragment.getProgressFragment().resetProgress();

            // Временно останавливаем воспроизведение
            fragment.getPlayerFragment().pausePlayer();

            MagicGifManager.getInstance().showAll();

            MagicGifManager.getInstance().removeTopView();

            fragment.confirmButton.setVisibility(View.VISIBLE);
            // The count is read after removeTopView, so the button state reflects the views that
            // remain. Zero gives the off icon without zoom.
            if (MagicGifManager.getInstance().countActiveViews()!=0) {

                fragment.deleteButton.setNeedZoom(true);
                ((ImageView) fragment.deleteButton.getChildAt(0)).setImageResource(R.drawable.panels_undo);
            } else {
                fragment.deleteButton.setNeedZoom(false);
                ((ImageView) fragment.deleteButton.getChildAt(0)).setImageResource(R.drawable.panels_undo_off);
            }

            // удаляем последний элемент
            fragment.getProgressFragment().getMagicPaintSeekView().removeLastPaint(new MagicPaintSelectListener(this));

        // Переключаемся на главный раздел
        fragment.showPanelTitle();
    }

}
