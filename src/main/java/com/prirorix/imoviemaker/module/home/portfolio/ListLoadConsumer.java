/*
 * Main-thread subscriber that hands the manager's current folder list to the listener and stamps
 * lastPublishTime, which load() uses to reuse results for 20 seconds.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;

import java.util.List;

class ListLoadConsumer implements io.reactivex.functions.Consumer<List<VideoPhotoFolderBean>>{

    final PortfolioListManager manager;

    ListLoadConsumer(PortfolioListManager manager) {
        this.manager = manager;
    }

    @Override
    public void accept(List<VideoPhotoFolderBean> videoPhotoFolderBeans) throws Exception {
        if (manager.listener != null) {
            manager.listener.onLoaded(manager.folders);
            manager.lastPublishTime = System.currentTimeMillis();
        }
    }

}
