/*
 * RxJava map step run on an io thread after the folders are rebuilt. It fills in missing durations
 * on the manager's shared thumbnails and saves a statistics time at most once per day. It then
 * returns the manager's folder list unchanged. Exceptions are printed and swallowed so
 * LoadCompleteConsumer still fires.
 */
package com.prirorix.imoviemaker.module.home.portfolio;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.utils.MediaUtil;

import java.util.List;

class StatisticsFunction implements io.reactivex.functions.Function<List<VideoPhotoFolderBean>, List<VideoPhotoFolderBean>> {


    final PortfolioListManager manager;

    StatisticsFunction(PortfolioListManager manager) {
        this.manager = manager;
    }

    @Override
    public List<VideoPhotoFolderBean> apply(List<VideoPhotoFolderBean> folders) throws Exception {
        try {
            if (manager.thumbnails != null && manager.thumbnails.size() > 0) {
                for (int i = 0; i < manager.thumbnails.size(); i++) {
                    ThumbnailBean bb = manager.thumbnails.get(i);
                    // Only entries marked with -1 are read and filled in.
                    if (bb.getDuration() == -1L) {
                        // The duration is read from the file itself, so this loop does file I/O
                        // once per unfilled entry.
                        int duration = MediaUtil.readDuration(bb.getPath());
                        bb.setDuration(duration);
                        int second = duration / 1000;

                    }
                }

                // Saves a new time on first use (stored value 0) or once more than 24 * 3600 *
                // 1000 = 86,400,000 ms has passed; the constructor reads the value back.
                if (manager.lastStatisticsTime == 0 || (System.currentTimeMillis() - manager.lastStatisticsTime > 24 * 3600 * 1000)) {
                    long currentTimeMillis = System.currentTimeMillis();
                    AppHolder.getInstance()
                            .getPreferences()
                            .putLong("KEY_VIDEO_LIST_LAST_STATISTICS_TIME",
                                    currentTimeMillis);
                    manager.lastStatisticsTime = currentTimeMillis;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manager.folders;
    }
}
