/*
 * Main-thread subscriber at the end of the duration pass. It calls onFinished under listenerLock,
 * so the call cannot interleave with load() replacing the listener, then records lastFinishTime.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;

import java.util.List;

class LoadCompleteConsumer implements io.reactivex.functions.Consumer<List<VideoPhotoFolderBean>>{

    final PortfolioListManager manager;

    LoadCompleteConsumer(PortfolioListManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(List<VideoPhotoFolderBean> videoPhotoFolderBeans) throws Exception {
        synchronized (manager.listenerLock) {
            if (manager.listener != null) {
                manager.listener.onFinished();
            }
        }
        manager.lastFinishTime = System.currentTimeMillis();
    }
}
