/*
 * Rx consumer that hands the loader's current folder list to the loader's callback once loading
 * completes.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;

import io.reactivex.functions.Consumer;

import java.util.List;

class FolderListConsumer implements Consumer<List<VideoPhotoFolderBean>> {

    final FileListLoader manager;

    FolderListConsumer(FileListLoader fileListLoader) {
        this.manager = fileListLoader;
    }

    @Override
    public void accept(List<VideoPhotoFolderBean> list) throws Exception {
        // The emitted list is ignored and manager.folders is sent instead; lastScanTime is stamped
        // only when a callback is set to receive the folders.
        if (this.manager.callback != null) {
            this.manager.callback.onFoldersLoaded(this.manager.folders);
            this.manager.lastScanTime = System.currentTimeMillis();
        }
    }
}
