/*
 * Pool job that ScanTask queues once per folder path. It loads that folder's media off the main
 * thread and reports it to the manager, which counts the reports and rebuilds the list when the
 * last one arrives.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.utils.MediaFileUtils;

import java.util.List;

class FolderLoadTask implements Runnable {

    final ScanTask scanTask;
    final String folderPath;
    final List files;
    final List videos;
    final List images;

    FolderLoadTask(ScanTask scanTask, String folderPath, List files, List videos, List images) {
        this.scanTask = scanTask;
        this.folderPath = folderPath;
        this.files = files;
        this.videos = videos;
        this.images = images;
    }

    @Override
    public void run() {
        // A failed load leaves bean null, but onFolderScanned is still called so the completion
        // count can reach the folder total.
        VideoPhotoFolderBean bean = null;
        try {
            bean = MediaFileUtils.loadVideoFolder(folderPath);
        }catch (Exception e){
            e.printStackTrace();
        }
        scanTask.manager.onFolderScanned(bean, files.size(), videos, images);
    }
}
