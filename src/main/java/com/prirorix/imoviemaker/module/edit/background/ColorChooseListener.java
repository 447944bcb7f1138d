/*
 * Passes each color picked in the background color selector to the owning fragment's player scale
 * controller, along with the current preview width and height, then logs the chosen color for
 * statistics.
 */
package com.prirorix.imoviemaker.module.edit.background;

import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.view.AdjustColorSelectorView;

class ColorChooseListener implements AdjustColorSelectorView.ColorChooseListener {
    final VideoEditBackgroundFragment owner;

    ColorChooseListener(VideoEditBackgroundFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onColorChosen(int color) {
        owner.getPlayerFragment().getScaleController().setBackgroundColor(color, owner.getPlayerFragment().getPreviewWidth(),
                owner.getPlayerFragment().getPreviewHeight());
        EditStatistics.logBackgroundColorChoose(color);
    }
}
