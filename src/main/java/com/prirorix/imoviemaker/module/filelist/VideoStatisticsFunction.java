/*
 * Rx mapping step that totals video durations and, when a report is due, sends the video and photo
 * counts and the average duration as a statistics event. It returns manager.folders unchanged, and
 * any exception is printed without stopping the chain.
 */
package com.prirorix.imoviemaker.module.filelist;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.statistics.event.Statistics101Bean;
import com.prirorix.imoviemaker.utils.MediaUtil;

import io.reactivex.functions.Function;

import java.util.List;

class VideoStatisticsFunction implements Function<List<VideoPhotoFolderBean>, List<VideoPhotoFolderBean>> {

    final FileListLoader manager;

    VideoStatisticsFunction(FileListLoader fileListLoader) {
        this.manager = fileListLoader;
    }

    @Override
    public List<VideoPhotoFolderBean> apply(List<VideoPhotoFolderBean> list) throws Exception {
        int i;
        try {
            if (this.manager.videoList != null && this.manager.videoList.size() > 0) {
                float f = 0.0f;
                for (i = 0; i < this.manager.videoList.size(); i++) {
                    ThumbnailBean thumbnailBean = this.manager.videoList.get(i);
                    // Only entries whose duration is -1 are read and filled in; known durations
                    // are used as they are.
                    int duration = (int) thumbnailBean.getDuration();
                    if (duration == -1) {
                        duration = MediaUtil.readDuration(thumbnailBean.getPath());
                        thumbnailBean.setDuration(duration);
                    }
                    // Each duration is cut to whole seconds before it is summed, so 1999 ms adds 1
                    // and 999 ms adds 0.
                    f += (float) (duration / 1000);
                }
                // Report at most once per day
                if (this.manager.lastStatisticsTime == 0 || System.currentTimeMillis() - this.manager.lastStatisticsTime > 86400000L) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // A zero lastStatisticsTime counts as due; the new time is kept both in
                    // preferences and on the loader.
                    AppHolder.getInstance().getPreferences().putLong("KEY_VIDEO_LIST_LAST_STATISTICS_TIME", currentTimeMillis);
                    this.manager.lastStatisticsTime = currentTimeMillis;
                    Statistics101Bean statistics101Bean = new Statistics101Bean("c000_edit_video_num");
                    // The entrance field holds the video count and the photo count, e.g. "3_5".
                    statistics101Bean.entrance = this.manager.videoList.size() + "_" + this.manager.photoList.size();
                    // The divisor is the full list size, so 3 videos totalling 90 s give "30.0".
                    statistics101Bean.tab = (f / ((float) this.manager.videoList.size())) + "";
                    StatisticsReporter.report(statistics101Bean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.manager.folders;
    }
}
