/*
 * Debounced item click that opens VideoListItemPreviewActivity for the clicked thumbnail, passing
 * its selection state and whether it can be selected. Type 4 items are checked first. They open
 * only if the file exists, is at least 10240 bytes and has a nonzero read duration, with the last
 * start flag set to true; otherwise their extension, formatted size, duration and parent folder
 * are logged through EventLog. Items of other types open with that flag false when the file
 * exists, and nothing happens otherwise.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.filelist.VideoListItemPreviewActivity;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.ui.DebounceClickListener;
import com.prirorix.imoviemaker.utils.FormatUtil;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;

class ItemOpenClickListener extends DebounceClickListener {

    final VideoListAdapter adapter;

    final VideoListAdapter.ItemViewHolder holder;

    ItemOpenClickListener(VideoListAdapter videoListAdapter, VideoListAdapter.ItemViewHolder itemViewHolder) {
        this.adapter = videoListAdapter;
        this.holder = itemViewHolder;
    }

    @Override
    public void onDebouncedClick(View view) {
        int layoutPosition = this.holder.getLayoutPosition();
        // NO_POSITION means the holder is no longer bound.
        if (layoutPosition != RecyclerView.NO_POSITION) {
            long readDuration;
            String parentPath;
            // The layout position indexes adapter.thumbnails directly, so that list must match the
            // displayed order.
            ThumbnailBean thumbnailBean = this.adapter.thumbnails.get(layoutPosition);
            String path = thumbnailBean.getPath();
            if (thumbnailBean.getType() == 4) {
                long size = FileUtils.getSize(new File(path));
                readDuration = MediaUtil.readDuration(path);
                parentPath = FileUtils.getParentPath(path);
                // The extension is the text after the last dot, e.g. "clip.mp4" gives "mp4"; a
                // path without any dot yields the whole path.
                String[] split = path.split("\\.");
                String str = split.length > 0 ? split[split.length - 1] : "";
                // Files that are missing, too small or without duration are only logged
                if (!FileUtils.fileExists(path)) {
                    EventLog.logEvent(str, FormatUtil.formatFileSize(size).toString(), readDuration, parentPath);
                    return;
                } else if (size >= 10240 && readDuration != 0) {
                    // The adapter context is cast to Activity, so the adapter must be created with
                    // an Activity context.
                    VideoListItemPreviewActivity.start((Activity) this.adapter.context, path, thumbnailBean.isMultiSelected(), thumbnailBean.isCanSelect(), true);
                    return;
                } else {
                    EventLog.logEvent(str, FormatUtil.formatFileSize(size).toString(), readDuration, parentPath);
                    return;
                }
            }
            if (FileUtils.fileExists(path)) {
                VideoListItemPreviewActivity.start((Activity) this.adapter.context, path, thumbnailBean.isMultiSelected(), thumbnailBean.isCanSelect(), false);
            }
        }
    }
}
