/*
 * Forwards a folder row's click, with the position captured when the row was bound, to the
 * adapter's FolderClickCallback when one is set.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.view.View;

class FolderClickListener implements View.OnClickListener {
    final FolderAdapter folderAdapter;
    final int position;

    FolderClickListener(FolderAdapter folderAdapter, int position) {
        this.folderAdapter = folderAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (folderAdapter.listener != null) {
            folderAdapter.listener.onFolderClick(v, position);
        }
    }
}
