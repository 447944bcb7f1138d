/*
 * Closes the parent fragment's sub-panel and then switches the panel back to its main title
 * section.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;

class MagicCloseClickListener implements View.OnClickListener {

    /**
     * Родительский фрагмент.
     */
    final NewMagicViewFragment fragment;

    MagicCloseClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // закрыть subpanel
        fragment.closeSubPanel();

        // Переключаемся на главный раздел
        fragment.showPanelTitle();
    }

}
