/*
 * Lists the music items of one category. Each row shows a cover, a name, and either a download
 * icon, download progress or a select mark. updateDownloadState turns download progress into
 * partial rebinds: a progress value as payload redraws only the progress, and the payload 200 from
 * selectItem redraws only the select mark. MusicItemClickListener starts downloads and flags items
 * for selection. When such a download succeeds, SelectItemRunnable calls selectItem after 500 ms,
 * which makes that item the only selected one, posts a MusicDownloadInfo event and logs "bgm_use".
 */
package com.prirorix.imoviemaker.module.edit.music.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;
import com.prirorix.imoviemaker.module.edit.music.event.MusicDownloadInfo;
import com.prirorix.imoviemaker.net.DownloadState;
import com.prirorix.imoviemaker.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicItemAdapter extends RecyclerView.Adapter<MusicItemAdapter.MusicItemViewHolder> {

    Context context;

    private List<MusicItemBean> items = new ArrayList<>();

    public MusicItemAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public MusicItemViewHolder onCreateViewHolder( @NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.music_item_layout, parent, false);
        return new MusicItemViewHolder(itemView);
    }

    /**
     * A null list is ignored; otherwise the list is stored by reference without copying.
     */
    public void setItems(List<MusicItemBean> items) {
        if (items == null) {
            return;
        }
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Only the first item with a matching id is updated; an unknown id does nothing. A successful
     * download of an item flagged for selection refreshes the row, then selectItem runs after a
     * 500 ms delay.
     */
    public void updateDownloadState(String itemId, DownloadState state, int progress) {
        // i tracks the adapter position alongside the iterator, so the right row is notified.
        int i = 0;
        for (MusicItemBean item : items) {
            if (item.getMusicId().equals(itemId)) {
                item.setDownloadProgress(progress);

                if (state == DownloadState.STATE_SUCCESS && item.isSelectAfterDownload()) {
                    notifyItemChanged(i);
                    TaskRunner.postToMainDelayed(new SelectItemRunnable(this, item), 500);
                } else if (progress == -1 || progress == 0) {
                    notifyItemChanged(i);
                } else {
                    notifyItemChanged(i, progress);
                }
                return;
            }
            i++;
        }
    }

    /**
     * Only the first payload is inspected. The drawn progress comes from the bean rather than from
     * the payload value, so coalesced updates still show the latest value.
     */
    @Override
    public void onBindViewHolder(@NonNull MusicItemViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            MusicItemBean item = items.get(position);
            // payloads above 100 are selection changes, the rest are download progress
            if (payloads.get(0) instanceof Integer && (Integer)payloads.get(0) > 100) {
                holder.showSelectMark(item.isSelected());
            } else {
                holder.setDownloadProgress(item.getDownloadProgress());
            }
        }
    }

    /**
     * Full bind. The select mark shows as selected only for a downloaded, selected item. A
     * not-yet-downloaded item shows progress when its progress is 0 or more, and the download icon
     * when it is negative. The click listener is rebuilt so it captures the current item, position
     * and holder.
     */
    @Override
    public void onBindViewHolder(@NonNull MusicItemViewHolder holder, int position) {
        final MusicItemBean item = items.get(position);

        holder.name.setVisibility(View.VISIBLE);
        holder.name.setText(item.getMusicName());

        if (item.getCoverResId() == 0) {
            DrawableRequestBuilder builder = Glide.with(context).load(item.getCoverUrl());
            builder.placeholder(R.drawable.ic_launcher);
            builder.error(R.drawable.ic_launcher);
            builder.into(holder.cover);
        } else {
            Glide.with(context).load(item.getCoverResId()).into(holder.cover);
        }

        holder.selectMark.setSelected(item.isHasDownload() && item.isSelected());

        if (item.isHasDownload()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.downloadProgressLayout.setVisibility(View.GONE);
        } else {
            if (item.getDownloadProgress() >= 0) {
                holder.setDownloadProgress(item.getDownloadProgress());
            } else {
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.downloadProgressLayout.setVisibility(View.GONE);
            }
        }

        holder.itemView.setOnClickListener(new MusicItemClickListener(this, item, position, holder));
    }

    /**
     * Makes item the only selected entry. Every row is then notified with payload 200, so only
     * select marks redraw and covers are not reloaded.
     */
    void selectItem(MusicItemBean item) {
        for (MusicItemBean i : items) {
            i.setSelected(false);
        }
        item.setSelected(true);
        for (int i=0; i < items.size(); ++i) {
            notifyItemChanged(i, 200);
        }
        EventBusHelper.post(new MusicDownloadInfo(item.getCategoryTypeId(), item.getMusicId(), null));

        Map<String, Object> event = new HashMap<>();
        event.put("name", item.getMusicName());
        StatisticsHelper.logEventWithMap("bgm_use", event);
    }

    class MusicItemViewHolder extends RecyclerView.ViewHolder {

        ImageView cover;
        TextView name;
        View selectMark;
        View downloadIcon;
        View downloadProgressLayout;
        ProgressBar downloadProgressBar;
        TextView downloadProgressText;

        MusicItemViewHolder( View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.iv_music_item_cover);
            name = (TextView) itemView.findViewById(R.id.tv_music_item_name);
            selectMark = itemView.findViewById(R.id.iv_music_item_select);
            downloadIcon = itemView.findViewById(R.id.iv_music_download);
            downloadProgressLayout = itemView.findViewById(R.id.rl_music_item_download_progress);
            downloadProgressBar = (ProgressBar) itemView.findViewById(R.id.pb_music_item_download_progress_bar);
            downloadProgressText = (TextView) itemView.findViewById(R.id.tv_music_item_download_progress_text);
        }

        /**
         * Replaces the name and download icon with the progress layout. At 100 the name is
         * restored 500 ms later by ShowDownloadDoneRunnable. Any other value clears the select
         * mark.
         */
        public void setDownloadProgress(int progress) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            downloadIcon.setVisibility(View.GONE);
            name.setVisibility(View.GONE);

            downloadProgressBar.setProgress(progress);
            downloadProgressText.setText(progress + "");
            if (progress == 100) {
                TaskRunner.postToMainDelayed(new ShowDownloadDoneRunnable(this), 500);
            } else {
                selectMark.setSelected(false);
            }
        }

        /**
         * Also makes the mark visible again after the click listener hid it when a download
         * started.
         */
        public void showSelectMark(boolean selected) {
            selectMark.setVisibility(View.VISIBLE);
            selectMark.setSelected(selected);
        }
    }
}
