/*
 * Defers MusicItemAdapter.selectItem for one item. updateDownloadState posts it with a 500 ms
 * delay after a download flagged for selection succeeds.
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;

class SelectItemRunnable implements Runnable {

    final MusicItemAdapter adapter;
    final MusicItemBean item;

    SelectItemRunnable(MusicItemAdapter adapter, MusicItemBean item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void run() {
        adapter.selectItem(item);
    }
}
