/*
 * Places targetView at the absolute position held in the position array, offsets it with margins
 * derived from anchorView's current size, and then makes it visible. The margins are computed when
 * run() executes, so an anchor that has not been measured yet reports 0 and gives negative
 * margins.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.utils.DensityUtils;

class AnchorPositionRunnable implements Runnable {

    final GuideAnimationTask host;
    final View targetView;
    final int[] position;
    final View anchorView;

    AnchorPositionRunnable(GuideAnimationTask host, View targetView, int[] position, View anchorView) {
        this.host = host;
        this.targetView = targetView;
        this.position = position;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        // Устанавливаем позицию вью
        targetView.setX(position[0]);
        targetView.setY(position[1]);

        // Получаем layoutParams для центрирования
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) targetView.getLayoutParams();

        // Вычисляем смещения для центрирования по anchorView
        params.topMargin = (int) (anchorView.getHeight() / 2f - DensityUtils.dpToPx(VideoApplication.getAppContext(), 8f));
        params.leftMargin = (int) (anchorView.getWidth() / 2f - DensityUtils.dpToPx(VideoApplication.getAppContext(), 10f));
        targetView.setLayoutParams(params);

        // Делаем вью видимой
        targetView.setVisibility(View.VISIBLE);
    }

}
