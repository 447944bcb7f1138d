package com.prirorix.imoviemaker.module.edit.magic;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.music.view.MagicPaintSeekView;

/**
 * Runs once the last sticker is removed and undoes its traces in the segments, the player and the
 * GIF frames.
 */
class MagicPaintSelectListener implements MagicPaintSeekView.OnPaintRemovedListener {

    /**
     * Внешний класс-обертка (содержит ссылку на родительский фрагмент).
     */
    final MagicOpenClickListener group;

    MagicPaintSelectListener(MagicOpenClickListener group) {
        this.group = group;
    }

    @Override
    public void onRemove(int position, String name, String bpm) {
        // Удаляем сегмент по позиции
        group.fragment.getProgressFragment().removeSegment(position);

        // Удаляем стикер из плеера
        group.fragment.getPlayerFragment().removePaint(position);

        // Обновляем список кадров GIF
        MagicGifManager.getInstance().updateFrames(position);

        // Leaves playing mode so the next touch is handled as a placement.
        MagicGifManager.getInstance().setPlaying(false);

        // Логируем удаление стикера
        EditStatistics.reportPaintRemove(name, bpm, group.fragment.isEditMode);
    }

}
