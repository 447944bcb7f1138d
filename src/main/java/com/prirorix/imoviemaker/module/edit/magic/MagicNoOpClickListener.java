/*
 * Click listener with an empty body; it keeps the parent fragment reference but never reads it, so
 * a click on a view using it has no effect.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;

class MagicNoOpClickListener implements View.OnClickListener {

    /**
     * Родительский фрагмент.
     */
    final NewMagicViewFragment fragment;

    MagicNoOpClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Пустой обработчик, ничего не делает
    }

}
