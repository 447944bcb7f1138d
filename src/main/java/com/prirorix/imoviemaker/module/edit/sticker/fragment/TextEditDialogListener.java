/*
 * Answers the delete-confirmation dialog for a text sticker widget: confirming deletes the widget
 * and then logs the event, while cancelling only logs.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import com.prirorix.imoviemaker.common.ui.dialog.ConfirmDialog;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;

class TextEditDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final VideoTextEditFragment fragment;
    final TextStickerWidget widget;

    TextEditDialogListener(VideoTextEditFragment fragment, TextStickerWidget widget) {
        this.fragment = fragment;
        this.widget = widget;
    }

    @Override
    public void onConfirm() {
        fragment.deleteSticker(widget);
        EditStatistics.textEditDialogConfirm();
    }

    @Override
    public void onCancel() {
        EditStatistics.textEditDialogCancel();
    }

    /**
     * Backing out of the dialog neither deletes the sticker nor logs an event.
     */
    @Override
    public void onBack() {

    }
}
