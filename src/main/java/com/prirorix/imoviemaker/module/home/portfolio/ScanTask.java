/*
 * Background scan run on the manager's pool. It gathers folders under the storage roots to depth
 * 3, counts their entries plus the MediaStore videos and images, and compares the total with the
 * last published count. On a change it resets the manager's lists and queues one FolderLoadTask
 * per folder; otherwise it only re-publishes. Exceptions are posted to the main thread as onError.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.utils.Log2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ScanTask implements Runnable {

    final PortfolioListManager manager;
    final PortfolioListManager.LoadListener listener;

    ScanTask(PortfolioListManager manager, PortfolioListManager.LoadListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            long t1 = System.currentTimeMillis();
            // 所有文件夹的路径
            List<String> folderPathList = new ArrayList<>();

            folderPathList.addAll(manager.collectFilePaths(manager.storagePaths, 3));

            long t2 = System.currentTimeMillis();

            // 获得文件数量
            int fileCount = 0;
            // Null paths are removed and i is decremented so the next element is not skipped. The
            // cleaned list size becomes the completion target in onFolderScanned.
            for (int i = 0; i < folderPathList.size(); i++) {
                String folderPath = folderPathList.get(i);
                if (folderPath != null) {
                    File[] folderFiles = new File(folderPath).listFiles();
                    // listFiles counts files and subdirectories alike; it returns null for
                    // unreadable paths, which count as 0.
                    fileCount += folderFiles == null ? 0 : folderFiles.length;
                } else {
                    folderPathList.remove(i);
                    i--;
                }
            }
            Log2.Logger.e("PortfolioListManager", "newFileCount size = " + fileCount);
            long t3 = System.currentTimeMillis();
            // 获得所有视频的信息
            final List<ThumbnailBean> newVideoInfo = manager.queryVideos();
            long t4 = System.currentTimeMillis();

            // 获得所有图片的信息
            long t5Prepare = System.currentTimeMillis();
            final List<ThumbnailBean> mAllImages = manager.queryImages(true);

            long t5 = System.currentTimeMillis();
            // Directory entries and query rows are summed; for example, 40 entries, 12 videos and
            // 30 images give 82. Only equality with recordCount matters.
            fileCount += newVideoInfo.size() + mAllImages.size();


            Log2.Logger.e("PortfolioListManager", "文件数量:" + fileCount + ",记录的数量:" + manager.recordCount);
            if (fileCount != manager.recordCount) {
                manager.thumbnails = new ArrayList<>();
                manager.folders = new ArrayList<>();
                manager.fileCount = fileCount;
                manager.thumbnails.clear();
                manager.finishedFolderCount = 0;
                for (final String folder : folderPathList) {
                    // Every task shares folderPathList, so files.size() in FolderLoadTask equals
                    // the number of tasks queued here.
                    PortfolioListManager.executor.execute(new FolderLoadTask(this, folder, folderPathList, newVideoInfo, mAllImages));
                }
            } else {

                manager.filterAndPublish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                TaskRunner.postToMain(new ErrorReportTask(this, e));
            }
        }
    }


}
