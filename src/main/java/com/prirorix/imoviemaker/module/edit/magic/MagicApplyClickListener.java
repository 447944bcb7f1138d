package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;
import android.widget.ImageView;

import com.prirorix.imoviemaker.effect.R;

/**
 * Opens the undo section for the last placed sticker.
 */
class MagicApplyClickListener implements View.OnClickListener {

    /**
     * Родительский фрагмент.
     */
    final NewMagicViewFragment fragment;

    MagicApplyClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Проверяем, есть ли добавленные стикеры в текущем сегменте
        if (fragment.getProgressFragment().getMagicPaintSeekView().hasVisibleItems()) {

            // Проверяем, не находится ли режим удаления стикера в активном состоянии
            if (!fragment.getProgressFragment().getMagicPaintSeekView().isHighlighted()) {

                // Переключаемся на раздел "Отмена"
                fragment.panelTitle.setVisibility(View.GONE);
                fragment.undoTitle.setVisibility(View.VISIBLE);
                fragment.resizeTitle.setVisibility(View.GONE);

                fragment.panelContent.setVisibility(View.GONE);
                fragment.resizeContent.setVisibility(View.GONE);
                fragment.undoContent.setVisibility(View.VISIBLE);

                // Активируем удаление последнего поставленного стикера
                fragment.getProgressFragment().getMagicPaintSeekView().highlightLastPaint(fragment.isEditMode);

                // Unlocks playback so the user can preview without the highlighted sticker.
                fragment.getPlayerFragment().setPlaybackLocked(false);

                // Обновляем прогресс-бар
                fragment.getProgressFragment().refreshProgress();

                // Разрешаем перехват касаний
                fragment.activity.getParentLayout().setNeedInterceptTouch(true);
            }
        } else {
            ((ImageView) fragment.deleteButton.getChildAt(0)).setImageResource(R.drawable.panels_undo_off);
        }
    }

}
