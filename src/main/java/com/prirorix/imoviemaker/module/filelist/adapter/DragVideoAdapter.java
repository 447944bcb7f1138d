/*
 * Shows the chosen clips as a reorderable strip. Each row loads its thumbnail with Glide, shows a
 * duration when there is one, and gets new delete and long-press listeners on every bind. A long
 * press hands the holder to DragStartListener to start a drag, and the ItemTouchListener callbacks
 * then swap entries on a move or remove one on a swipe. The delete button and a swipe both remove
 * from the same thumbnails list and report to the optional DragListener. The list and both
 * listeners are package-private so the click listener classes can reach them.
 */
package com.prirorix.imoviemaker.module.filelist.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;

public class DragVideoAdapter extends RecyclerView.Adapter<DragVideoAdapter.DragViewHolder> implements ItemTouchListener {
    private Context context;
    ArrayList<ThumbnailBean> thumbnails;
    DragStartListener dragStartListener;
    DragListener dragListener;
    private int itemWidth;

    /**
     * Starts with an empty list, so getItemCount is 0 until setThumbnails is called.
     */
    public DragVideoAdapter(Context context, DragStartListener dragStartListener) {
        this.context = context;
        this.dragStartListener = dragStartListener;
        thumbnails = new ArrayList<>();
        itemWidth = DensityUtils.getGridItemWidth(this.context, 8, 3);
    }

    @Override
    public int getItemCount() {
        return thumbnails == null ? 0 : thumbnails.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public DragViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_videolist_select, parent, false);
        return new DragViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DragViewHolder holder, int position) {
        final DrawableRequestBuilder<String> builder;
        // Reads the entry at the holder's adapter position; Glide shows the placeholder until the
        // image loads and sizes it to a square itemWidth wide.
        builder = Glide.with(context).load(
                thumbnails.get(holder.getAdapterPosition()).getPath()
        );

        builder.placeholder(R.drawable.video_list_select_off);
        builder.override(itemWidth, itemWidth);
        builder.into(holder.thumbImage);

        // An empty or null duration hides the label, so a reused row does not keep the text of an
        // earlier item.
        if (!TextUtils.isEmpty(thumbnails.get(holder.getAdapterPosition()).getDurationText())) {
            holder.durationText.setText(thumbnails.get(holder.getAdapterPosition()).getDurationText());
            holder.durationText.setVisibility(View.VISIBLE);
        } else {
            holder.durationText.setVisibility(View.GONE);
        }

        // Restores the clickability that DeleteClickListener turned off, because holders are
        // reused.
        holder.deleteButton.setClickable(true);
        holder.deleteButton.setOnClickListener(new DeleteClickListener(this, holder));
        holder.itemView.setOnLongClickListener(new DragLongClickListener(this, holder));
    }

    /**
     * True only when some non-null entry has exactly this non-empty path; a null or empty path
     * gives false. Called after a removal, it tells whether another entry with the removed path is
     * still in the list.
     */
    boolean containsPath(final String deletePath) {
        for (final ThumbnailBean thumbnailBean : thumbnails) {
            if (thumbnailBean != null && !TextUtils.isEmpty(deletePath) && deletePath.equals(thumbnailBean.getPath())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static holder that also reacts to drag state: on select it scales the row from 1 to 1.12
     * times, and on clear back to 1, each over 200 ms.
     */
    public static class DragViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        public ImageView thumbImage;
        public ImageView deleteButton;
        public TextView durationText;
        AnimatorSet scaleAnimator = new AnimatorSet();
        private float scaleFactor = 1.12f;

        @Override
        public void onDragSelect() {
            scaleAnimator.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", 1, scaleFactor),
                    ObjectAnimator.ofFloat(itemView, "scaleY", 1, scaleFactor));
            scaleAnimator.setDuration(200);
            scaleAnimator.start();
        }

        @Override
        public void onDragClear() {
            scaleAnimator.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", scaleFactor, 1),
                    ObjectAnimator.ofFloat(itemView, "scaleY", scaleFactor, 1));
            scaleAnimator.setDuration(200);
            scaleAnimator.start();
        }

        private DragViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.video_list_drag_video_img);
            deleteButton = itemView.findViewById(R.id.video_list_drag_video_delete);
            durationText = itemView.findViewById(R.id.video_list_drag_video_duration);
        }
    }

    public void setThumbnails(ArrayList<ThumbnailBean> thumbnails) {
        // Keeps the caller's list itself, not a copy, so later moves and deletions change that
        // list as well.
        this.thumbnails = thumbnails;
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries, e.g. a move from 2 to 3 exchanges those rows; returning true
        // accepts the move.
        Collections.swap(thumbnails, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemSwiped(int position) {
        // Uses notifyItemRemoved, unlike the delete button, so only the swiped row animates out.
        final ThumbnailBean deleteVideo = thumbnails.remove(position);
        notifyItemRemoved(position);
        if (dragListener != null) {
            dragListener.onDragItemChanged(position, deleteVideo.getPath(), thumbnails.size(), containsPath(deleteVideo.getPath()));
            if (thumbnails.isEmpty()) {
                dragListener.onListEmpty();
            }
        }
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /**
     * Both removal paths pass, in order, the removed index, the removed path, the remaining count
     * and whether that path is still listed; onListEmpty follows when no entry remains.
     */
    public interface DragListener {
        void onListEmpty();
        // 删除列表项后调用
        void onDragItemChanged(final int curSize, final String curSelectPath, final int willDeletedSize, boolean selectedDelete);
    }
}
