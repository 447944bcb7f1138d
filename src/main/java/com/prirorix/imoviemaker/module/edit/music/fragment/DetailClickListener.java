package com.prirorix.imoviemaker.module.edit.music.fragment;

import android.view.View;

/**
 * The back button of the detail screen: does what the system back key does.
 */
class DetailClickListener implements View.OnClickListener {
    final MusicItemCategoryDetailFragment fragment;

    DetailClickListener(MusicItemCategoryDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onBackPressed();
    }
}
