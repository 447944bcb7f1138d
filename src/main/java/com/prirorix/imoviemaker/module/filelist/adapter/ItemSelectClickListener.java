/*
 * Toggles multi-selection of a thumbnail, updating its checkbox and overlay and telling the
 * adapter listener. For an item that cannot be selected, it instead reports the video's resolution
 * and shows the video_too_large toast.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.view.View;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.ToastUtils;

class ItemSelectClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;

    final VideoListAdapter.ItemViewHolder holder;

    final int position;

    ItemSelectClickListener(VideoListAdapter videoListAdapter, VideoListAdapter.ItemViewHolder itemViewHolder, int i) {
        this.adapter = videoListAdapter;
        this.holder = itemViewHolder;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        // The bean to toggle is found by the holder's current layout position, while the listener
        // call and the video lookup below use the position captured at bind time.
        ThumbnailBean thumbnailBean = this.adapter.thumbnails.get(this.holder.getLayoutPosition());
        if (thumbnailBean.isCanSelect()) {
            if (thumbnailBean.isMultiSelected()) {
                thumbnailBean.setMultiSelected(false);
            } else {
                thumbnailBean.setMultiSelected(true);
            }
            this.holder.checkBox.setChecked(thumbnailBean.isMultiSelected());
            // The overlay is shown only while the item is selected.
            this.holder.overlayView.setVisibility(thumbnailBean.isMultiSelected()
                    ? View.VISIBLE : View.GONE);
            if (this.adapter.listener != null) {
                this.adapter.listener.onSelectChanged(this.position, thumbnailBean.isMultiSelected());
            }
            return;
        }
        MediaUtil.VideoInfo videoInfo = MediaUtil.getVideoInfo(this.adapter.thumbnails.get(this.position).getPath());
        // The resolution is sent as width*height, e.g. "3840*2160".
        EditStatistics.onVideoTooLarge(videoInfo.getWidth() + "*" + videoInfo.getHeight());
        ToastUtils.showToast(VideoApplication.getInstance(), VideoApplication.getInstance().getResources().getString(R.string.video_too_large));
    }
}
