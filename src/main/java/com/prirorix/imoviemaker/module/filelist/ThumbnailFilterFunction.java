/*
 * Rx mapping step that tidies manager.folders after a load and returns it in place of the emitted
 * list. The first folder is always kept, and its thumbnails lose any multi-selection. Later
 * folders are removed if they are null, have no thumbnails or point to a hidden file. Finally
 * loadCount takes mediaCount, so the next ScanFoldersTask treats the current total as already
 * loaded.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ThumbnailFilterFunction implements Function<List<VideoPhotoFolderBean>, List<VideoPhotoFolderBean>> {

    final FileListLoader manager;

    ThumbnailFilterFunction(FileListLoader fileListLoader) {
        this.manager = fileListLoader;
    }

    @Override
    public List<VideoPhotoFolderBean> apply(List<VideoPhotoFolderBean> list) throws Exception {
        int i = 0;
        try {
            if (!(this.manager.folders == null || this.manager.folders.isEmpty())) {
                ArrayList thumbnails = this.manager.folders.get(0).getThumbnails();
                if (!(thumbnails == null || thumbnails.isEmpty())) {
                    while (i < thumbnails.size()) {
                        ThumbnailBean thumbnailBean = (ThumbnailBean) thumbnails.get(i);
                        if (thumbnailBean != null) {
                            thumbnailBean.setMultiSelected(false);
                        }
                        i++;
                    }
                }
                // Drop missing, empty or hidden folders after the first one
                for (int i2 = 1; i2 < this.manager.folders.size(); i2++) {
                    VideoPhotoFolderBean videoPhotoFolderBean = this.manager.folders.get(i2);
                    if (videoPhotoFolderBean == null) {
                        // Stepping i2 back after a removal checks the folder that shifts into the
                        // freed slot; e.g. [A, null, D] ends as [A, D].
                        this.manager.folders.remove(i2);
                        i2--;
                    } else {
                        File file = new File(videoPhotoFolderBean.getPath());
                        if (videoPhotoFolderBean.getThumbnails().isEmpty() || file.isHidden()) {
                            this.manager.folders.remove(i2);
                            i2--;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even if the cleanup threw, because that exception is caught above.
        this.manager.loadCount = this.manager.mediaCount;
        return this.manager.folders;
    }
}
