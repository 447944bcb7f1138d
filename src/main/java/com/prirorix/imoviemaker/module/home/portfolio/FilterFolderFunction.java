/*
 * An RxJava map step that runs on an io thread before publishing. It prunes the manager's shared
 * folder list in place and returns that same list, ignoring the emitted argument. Index 0 is the
 * combined default folder: its thumbnails have their multi-select flag cleared. Every later folder
 * is removed if it is null, empty or hidden. Exceptions are printed and swallowed, so
 * ListLoadConsumer still receives the list.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FilterFolderFunction implements io.reactivex.functions.Function<List<VideoPhotoFolderBean>, List<VideoPhotoFolderBean>> {


    final PortfolioListManager manager;

    FilterFolderFunction(PortfolioListManager manager) {
        this.manager = manager;
    }

    @Override
    public List<VideoPhotoFolderBean> apply(List<VideoPhotoFolderBean> folders) throws Exception {

        try {
            if (manager.folders != null && !manager.folders.isEmpty()) {
                ArrayList<ThumbnailBean> thumbnailBeans = manager.folders.get(0).getThumbnails();
                if (thumbnailBeans != null && !thumbnailBeans.isEmpty()) {
                    for (ThumbnailBean vpBean : thumbnailBeans) {
                        if (vpBean != null) {
                            vpBean.setMultiSelected(false);
                        }
                    }
                }

                // Starting at 1 keeps the default folder. After each removal, i is decremented so
                // the element that shifted into slot i is checked too; for example, removing index
                // 2 of 5 rechecks the new index 2.
                for (int i = 1; i < manager.folders.size(); i++) {
                    VideoPhotoFolderBean folder = manager.folders.get(i);
                    if (folder == null) {
                        manager.folders.remove(i);
                        i--;
                        continue;
                    }
                    File file = new File(folder.getPath());
                    if (folder.getThumbnails().isEmpty() || file.isHidden()) {
                        manager.folders.remove(i);

                        i--;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Records the count this list reflects; ScanTask skips a rebuild while its next count
        // equals recordCount.
        manager.recordCount = manager.fileCount;
        return manager.folders;
    }
}
