/*
 * Stores the colour picked in the selector on VideoEditTextFragment, restyles the current sticker
 * with it and logs the choice.
 */
package com.prirorix.imoviemaker.module.edit.text.fragment;

import com.prirorix.imoviemaker.module.edit.EditEventLogger;
import com.prirorix.imoviemaker.module.edit.view.AdjustColorSelectorView;

class TextColorChooseListener implements AdjustColorSelectorView.ColorChooseListener {
    final VideoEditTextFragment fragment;

    TextColorChooseListener(VideoEditTextFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.prirorix.imoviemaker.module.edit.view.AdjustColorSelectorView.ColorChooseListener
    public void onColorChosen(int color) {
        // selectedColor must be set first, because applyTextToSticker reads it as the sticker's
        // only colour.
        fragment.selectedColor = color;
        fragment.applyTextToSticker(false);
        EditEventLogger.logColorSelected(color);
    }
}
