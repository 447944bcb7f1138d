/*
 * Rx consumer that marks the end of a refresh: it calls the callback's onFinish while holding the
 * loader's lock, then records scanEndTime.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;

import io.reactivex.functions.Consumer;

import java.util.List;

class ListRefreshConsumer implements Consumer<List<VideoPhotoFolderBean>> {

    final FileListLoader manager;

    ListRefreshConsumer(FileListLoader fileListLoader) {
        this.manager = fileListLoader;
    }

    @Override
    public void accept(List<VideoPhotoFolderBean> list) throws Exception {
        synchronized (this.manager.lock) {
            if (this.manager.callback != null) {
                this.manager.callback.onFinish();
            }
        }
        // Stamped outside the lock, and also when no callback is set.
        this.manager.scanEndTime = System.currentTimeMillis();
    }
}
