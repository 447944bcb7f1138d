package com.prirorix.imoviemaker.module.edit.music.fragment;

import android.view.View;

/**
 * The back button of the detail screen; backClicked is set first so onBackPressed can tell a
 * button tap from the system back key.
 */
class DetailClickListener implements View.OnClickListener {
    final MusicItemCategoryDetailFragment fragment;

    DetailClickListener(MusicItemCategoryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.backClicked = true;
        fragment.onBackPressed();
    }
}
