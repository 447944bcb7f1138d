/*
 * Loads one folder's media bean with MediaFileUtils and reports it to the loader's
 * onFolderScanned. The report also carries the total folder count and the queried video and photo
 * lists, which every task of one scan shares.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.utils.MediaFileUtils;

import java.util.List;

class FolderLoadTask implements Runnable {

    final ScanFoldersTask manager;
    final String folderPath;
    final List folderPaths;
    final List videos;
    final List photos;

    FolderLoadTask(ScanFoldersTask scanFoldersTask, String str, List list, List list2, List list3) {
        this.manager = scanFoldersTask;
        this.folderPath = str;
        this.folderPaths = list;
        this.videos = list2;
        this.photos = list3;
    }

    @Override
    public void run() {
        VideoPhotoFolderBean folder = null;
        // A failed load is only printed, and the report below still goes out with a null folder,
        // so each task reports exactly once.
        try {
            folder = MediaFileUtils.loadVideoFolder(this.folderPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.manager.manager.onFolderScanned(folder, this.folderPaths.size(), this.videos, this.photos);
    }
}
