/*
 * Lists media folders as rows, each showing the folder name, a cover taken from its first
 * thumbnail, and its video and photo counts. Clicks go through a FolderClickListener created on
 * each bind, which passes the row position to FolderClickCallback.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.filelist.glide.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderViewHolder> {

    private List<VideoPhotoFolderBean> folders;
    private Context context;

    public FolderAdapter(List<VideoPhotoFolderBean> folders, Context context, FolderClickCallback listener) {
        // Copies the incoming list, so later changes to the caller's list do not reach the adapter
        // until setFolders is called.
        this.folders = new ArrayList<>(folders);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return folders == null ? 0 : folders.size();
    }

    public void setFolders(List<VideoPhotoFolderBean> folders) {
        this.folders = new ArrayList<>(folders);
        notifyDataSetChanged();
    }

    /**
     * Package-private so FolderClickListener can read it at click time; when it is null, clicks do
     * nothing.
     */
    FolderClickCallback listener;

    public interface FolderClickCallback {
        void onFolderClick(View view, int position);
    }

    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_videolist_file, parent, false);

        return new FolderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        final VideoPhotoFolderBean bean = folders.get(position);
        // A null entry leaves the holder's views as they were.
        if (bean != null) {
            holder.nameText.setText(bean.getName());
            // The position is fixed at bind time and passed to the callback unchanged.
            holder.itemRoot.setOnClickListener(new FolderClickListener(this, position));

            // With no thumbnails, neither the cover nor the counts are set.
            if (!bean.getThumbnails().isEmpty()) {
                // Type 4 entries get their cover from ThumbnailLoader; all other entries load
                // straight from the path with Glide, cropped to fill the view.
                if (bean.getThumbnails().get(0).getType() == 4) {

                    ThumbnailLoader.loadThumbnail(context, bean.getThumbnails().get(0).getPath(), holder.coverImage);

                } else {
                    final DrawableRequestBuilder<String> builder = Glide.with(context).load(
                            bean.getThumbnails().get(0).getPath()
                    );
                    builder.centerCrop();
                    builder.into(holder.coverImage);
                }
                holder.videoCountText.setText(String.valueOf(bean.getVideos().size()));
                holder.photoCountText.setText(String.valueOf(bean.getPhotos().size()));
            }
        }
    }

    /**
     * Inner (non-static) holder; itemRoot is the whole row and serves as the click target.
     */
    public class FolderViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public TextView videoCountText;
        public TextView photoCountText;
        public View itemRoot;

        public FolderViewHolder(View itemView) {
            super(itemView);
            itemRoot = itemView;
            coverImage = (ImageView) itemView.findViewById(R.id.iv_item_videolist_file_photo);
            nameText = (TextView) itemView.findViewById(R.id.tv_item_videolist_name);
            videoCountText = (TextView) itemView.findViewById(R.id.tv_item_videolist_number_video);
            photoCountText = (TextView) itemView.findViewById(R.id.tv_item_videolist_number_photo);
        }
    }
}
