/*
 * Click listener holding a NewMagicViewFragment reference; its onClick body is empty, so a click
 * on the view has no effect.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.view.View;

class MagicFragmentFifthOnClickListener implements View.OnClickListener {
    final NewMagicViewFragment fragment;

    MagicFragmentFifthOnClickListener(NewMagicViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
