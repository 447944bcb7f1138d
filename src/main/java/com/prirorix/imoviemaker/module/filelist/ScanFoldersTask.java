/*
 * Decides whether the media library must be reloaded and starts the reload. It collects folder
 * paths from manager.scanFiles with argument 3, counts each folder's direct entries and adds the
 * sizes of the video and photo queries. If that total differs from manager.loadCount, the loader's
 * lists are replaced and one FolderLoadTask per folder runs on FileListLoader.EXECUTOR. Otherwise
 * the cached folders are dispatched. Any exception is printed and, when a callback exists, posted
 * to the main thread as an ErrorNotifyTask.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.common.TaskRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ScanFoldersTask implements Runnable {

    final FileListLoader manager;
    final FileListLoader.ScanCallback callback;

    ScanFoldersTask(FileListLoader fileListLoader, FileListLoader.ScanCallback scanCallback) {
        this.manager = fileListLoader;
        this.callback = scanCallback;
    }

    @Override
    public void run() {
        int i = 0;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            List arrayList = new ArrayList();
            arrayList.addAll(this.manager.scanFiles(this.manager.scanDirectories, 3));
            long currentTimeMillis2 = System.currentTimeMillis();
            int i2 = 0;
            // A null path is removed and the index stepped back, so the element that shifts into
            // its slot is still counted. A path whose listFiles returns null, such as a
            // non-directory, adds 0.
            while (i2 < arrayList.size()) {
                int length;
                String str = (String) arrayList.get(i2);
                if (str != null) {
                    File[] listFiles = new File(str).listFiles();
                    if (listFiles != null) {
                        length = listFiles.length;
                    } else {
                        length = 0;
                    }
                    length += i;
                } else {
                    arrayList.remove(i2);
                    i2--;
                    length = i;
                }
                i = length;
                i2++;
            }
            currentTimeMillis = System.currentTimeMillis();
            List queryVideos = this.manager.queryVideos();
            currentTimeMillis2 = System.currentTimeMillis();
            long currentTimeMillis3 = System.currentTimeMillis();
            List queryPhotos = this.manager.queryPhotos(true);
            long currentTimeMillis4 = System.currentTimeMillis();
            // Example: folders holding 5 and 3 entries, plus 4 videos and 6 photos, give 5 + 3 + 4
            // + 6 = 18.
            int size = (i + queryVideos.size()) + queryPhotos.size();
            // Rescan only when the number of media entries changed since the last load
            if (size != this.manager.loadCount) {
                this.manager.videoList = new ArrayList();
                this.manager.photoList = new ArrayList();
                this.manager.folders = new ArrayList();
                // mediaCount keeps the new total; ThumbnailFilterFunction later copies it into
                // loadCount.
                this.manager.mediaCount = size;
                this.manager.videoList.clear();
                // The fresh lists and the completedScans reset must be in place before any task is
                // submitted, because each FolderLoadTask reports through manager.onFolderScanned.
                this.manager.completedScans = 0;
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    // Every task gets the cleaned path list, so its size equals the number of
                    // tasks submitted.
                    FileListLoader.EXECUTOR.execute(new FolderLoadTask(this, (String) it.next(), arrayList, queryVideos, queryPhotos));
                }
                return;
            }
            // The totals match, so the folders already held by the loader are dispatched without
            // rescanning.
            this.manager.dispatchFolders();
        } catch (Exception e) {
            e.printStackTrace();
            if (this.callback != null) {
                TaskRunner.postToMain(new ErrorNotifyTask(this, e));
            }
        }
    }
}
