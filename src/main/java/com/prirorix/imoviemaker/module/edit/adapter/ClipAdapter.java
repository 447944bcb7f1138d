/*
 * Shows the clips of the current edit as cells in a RecyclerView and keeps one clip selected. Cell
 * state is rebuilt from VideoEditDataManager's video list into ClipItem objects, and the adapter's
 * clip list must stay index-aligned with that list, so removals and swaps are applied to both.
 * After reloadWithPlaceholders, a blank view sits at adapter position 0 and another after the last
 * clip, so a clip index and its adapter position differ by one; toAdapterPosition and
 * toClipPosition convert between them. The selection methods also pass the selected index to the
 * manager through setRotation and report taps, moves and drags to a ClipEditListener.
 */
package com.prirorix.imoviemaker.module.edit.adapter;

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

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.data.EditableVideoInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.view.DoublePicView;
import com.prirorix.imoviemaker.module.filelist.adapter.DragStateListener;
import com.prirorix.imoviemaker.module.filelist.adapter.ItemTouchListener;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Clip list adapter with a blank placeholder view before and after the clips.
 */
public class ClipAdapter extends RecyclerView.Adapter<ClipAdapter.ClipViewHolder> implements ItemTouchListener {
    /**
     * Clip cells in the same order as the manager's video list, so index i here is video i there.
     */
    List<ClipItem> clips = new ArrayList<>();
    Context context;
    ClipEditListener listener;
    /**
     * An index into clips, not an adapter position; its ClipItem is the one whose selected flag is
     * true.
     */
    int selectedIndex = 0;
    /**
     * Both placeholders are null until reloadWithPlaceholders runs and are never set back to null;
     * the constructor calls it, so they exist from construction on.
     */
    private View leadingPlaceholder;
    private View trailingPlaceholder;

    public ClipAdapter(Context context, ClipEditListener listener, int position) {
        this.context = context;
        this.listener = listener;
        reloadWithPlaceholders(position);
    }

    /**
     * Takes a clip index, not an adapter position, and returns null instead of throwing when it is
     * out of range.
     */
    public ClipItem getItem(int position) {
        if (position < 0 || position >= clips.size()) {
            return null;
        }
        return clips.get(position);
    }

    @Override
    public int getItemCount() {
        // Adds one row for each placeholder that exists, so 3 clips with both placeholders give 5
        // rows.
        return clips.size() + (leadingPlaceholder == null ? 0 : 1) + (trailingPlaceholder == null ? 0 : 1);
    }

    /**
     * Type 0 is the leading placeholder, 2 the trailing one, 3 a clip with a second image and 1 a
     * plain clip; onCreateViewHolder and onBindViewHolder rely on these same numbers.
     */
    @Override
    public int getItemViewType(int position) {
        if (leadingPlaceholder != null && position == 0) {
            return 0;
        }
        // With 3 clips and a leading placeholder, positions 4 and above are trailing, since 4 >= 3
        // + 1.
        if (trailingPlaceholder != null && position >= clips.size() + (leadingPlaceholder == null ? 0 : 1)) {
            return 2;
        }
        // Subtracting one turns the adapter position into a clip index while the leading
        // placeholder holds position 0.
        if (clips.get(position - 1).hasSecondary()) {
            return 3;
        }
        return 1;
    }

    /**
     * While the leading placeholder exists, clip 0 maps to adapter position 1; toClipPosition does
     * the inverse.
     */
    final int toAdapterPosition(int clipPosition) {
        if (leadingPlaceholder != null) {
            return clipPosition + 1;
        }
        return clipPosition;
    }

    /**
     * Rebuilds every ClipItem from the manager, sets the selection and creates fresh placeholder
     * views; it calls no notify method itself.
     */
    public void reloadWithPlaceholders(int position) {
        clips.clear();
        selectedIndex = position;
        List<EditState> videos = VideoEditDataManager.getInstance().getVideoItems();
        for (int i = 0; i < videos.size(); i++) {
            EditState clip = videos.get(i);
            ClipItem clipItem = new ClipItem();
            clipItem.setSelected(i == selectedIndex);
            // Only the first clip has getRotation() subtracted from its length; the other clips
            // use the plain trimmed span.
            if (i == 0) {
                int rotation = VideoEditDataManager.getInstance().getRotation();
                // Start and end are each divided by 1000 before subtracting, so their remainders
                // are dropped separately: start 1500 and end 4999 give 4 - 1 = 3.
                clipItem.setDuration(clip.getTrimInfo().getEndTime() / 1000L - clip.getTrimInfo().getStartTime() / 1000L - rotation);
            } else {
                clipItem.setDuration(clip.getTrimInfo().getEndTime() / 1000L - clip.getTrimInfo().getStartTime() / 1000L);
            }
            // A single-source video gets one path and keeps hasSecondary false.
            if (clip.getMedia() instanceof EditableVideoInfo) {
                clipItem.setPaths(new String[]{clip.getMedia().getPath()});
                clipItem.setSingleSource(true);
            } else {
                // Any other media is cast to MediaItem, with its own path first and each child's
                // path after it; one child gives two paths, which the double cover needs.
                String[] paths = new String[1 + ((MediaItem) clip.getMedia()).getChildren().length];
                paths[0] = clip.getMedia().getPath();
                for (int j = 0; j < ((MediaItem) clip.getMedia()).getChildren().length; j++) {
                    paths[j + 1] = ((MediaItem) clip.getMedia()).getChildren()[j].getPath();
                }
                clipItem.setPaths(paths);
                clipItem.setSingleSource(false);
                clipItem.setHasSecondary(((MediaItem) clip.getMedia()).getChildren().length > 0);
            }
            clips.add(clipItem);
        }

        leadingPlaceholder = new View(context);
        trailingPlaceholder = new View(context);
        // The placeholder width is the space left beside one cell centred on screen: (1080 - 200)
        // / 2 = 440 px.
        int width_pixels = (DensityUtils.getScreenWidth(context) -
                DensityUtils.getDimensionPixelSize(context, R.dimen.video_edit_clip_item_width)) / 2;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width_pixels,
                DensityUtils.dip2px(context, 87.0F));
        leadingPlaceholder.setLayoutParams(layoutParams);
        trailingPlaceholder.setLayoutParams(layoutParams);
    }

    /**
     * Rebuilds the clip cells the same way as reloadWithPlaceholders but keeps the existing
     * placeholder views, and notifies nothing.
     */
    public void reloadClips(int index) {
        selectedIndex = index;
        clips.clear();
        List<EditState> videos = VideoEditDataManager.getInstance().getVideoItems();
        for (int i = 0; i < videos.size(); i++) {
            EditState clip = videos.get(i);
            ClipItem clipItem = new ClipItem();
            clipItem.setSelected(i == selectedIndex);
            if (i == 0) {
                int rotation = VideoEditDataManager.getInstance().getRotation();
                clipItem.setDuration(clip.getTrimInfo().getEndTime() / 1000L - clip.getTrimInfo().getStartTime() / 1000L - rotation);
            } else {
                clipItem.setDuration(clip.getTrimInfo().getEndTime() / 1000L - clip.getTrimInfo().getStartTime() / 1000L);
            }
            if (clip.getMedia() instanceof EditableVideoInfo) {
                clipItem.setPaths(new String[]{clip.getMedia().getPath()});
                clipItem.setSingleSource(true);
            } else {
                String[] paths = new String[1 + ((MediaItem) clip.getMedia()).getChildren().length];
                paths[0] = clip.getMedia().getPath();
                for (int j = 0; j < ((MediaItem) clip.getMedia()).getChildren().length; j++) {
                    paths[j + 1] = ((MediaItem) clip.getMedia()).getChildren()[j].getPath();
                }
                clipItem.setPaths(paths);
                clipItem.setSingleSource(false);
                clipItem.setHasSecondary(((MediaItem) clip.getMedia()).getChildren().length > 0);
            }
            clips.add(clipItem);
        }
    }

    /**
     * Positions past the last clip are ignored; the old and new cells are both rebound through
     * their adapter positions.
     */
    public void selectClip(int position) {
        if (position > clips.size() - 1) {
            return;
        }
        clips.get(selectedIndex).setSelected(false);
        notifyItemChanged(toAdapterPosition(selectedIndex));
        selectedIndex = position;
        clips.get(selectedIndex).setSelected(true);
        notifyItemChanged(toAdapterPosition(selectedIndex));
        VideoEditDataManager.getInstance().setRotation(selectedIndex);
    }

    @Override
    public ClipViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The stored placeholder views are used directly as item views instead of being inflated.
        if (leadingPlaceholder != null && viewType == 0) {
            return new ClipViewHolder(leadingPlaceholder);
        }
        if (trailingPlaceholder != null && viewType == 2) {
            return new ClipViewHolder(trailingPlaceholder);
        }
        // Type 3 inflates the double layout, whose cover is a DoublePicView; onBindViewHolder
        // treats any cover that is not an ImageView this way.
        if (viewType == 3) {
            return new ClipViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_clip_list_item_double, viewGroup, false));
        }
        return new ClipViewHolder(LayoutInflater.from(context).inflate(R.layout.fragment_editor_list_item, viewGroup, false));
    }

    /**
     * Truncates start and end separately, as the reload methods do, but makes no getRotation()
     * adjustment even for clip 0.
     */
    public void updateClipDuration(long start, long end, int position) {
        ClipItem clip = clips.get(position);
        clip.setDuration(end / 1000L - start / 1000L);
        notifyItemChanged(toAdapterPosition(position));
    }

    public boolean hasSingleClip() {
        return clips != null && clips.size() <= 1;
    }

    public int toClipPosition(int adapterPosition) {
        if (leadingPlaceholder != null) {
            return adapterPosition - 1;
        }
        return adapterPosition;
    }

    @Override
    public void onBindViewHolder(final ClipViewHolder clipViewHolder, int i) {
        // Placeholder holders have no child views, and their fields stay null, so nothing is
        // bound.
        if (getItemViewType(i) == 0 || getItemViewType(i) == 2) {
            return;
        }
        final ClipItem item = clips.get(toClipPosition(i));
        // An ImageView cover loads the first path with Glide; a DoublePicView gets the first two
        // paths, which exist because type 3 is chosen only when a MediaItem has a child.
        if (clipViewHolder.coverView instanceof ImageView) {
            DrawableTypeRequest<String> responseRequest = Glide.with(context.getApplicationContext()).load(item.getPaths()[0]);
            responseRequest.centerCrop();
            responseRequest.into((ImageView) clipViewHolder.coverView);
        } else {
            ((DoublePicView) clipViewHolder.coverView).setPaths(item.getPaths()[0], item.getPaths()[1]);
        }
        // Border and mask are opposites: a selected cell shows the border and hides the mask.
        clipViewHolder.selectView.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
        clipViewHolder.maskView.setVisibility(item.isSelected() ? View.GONE : View.VISIBLE);
        // An empty text, from a length of 0 or -1, hides the length label.
        if (!TextUtils.isEmpty(item.getDurationText())) {
            clipViewHolder.lengthText.setVisibility(View.VISIBLE);
            clipViewHolder.lengthText.setText(item.getDurationText());
        } else {
            clipViewHolder.lengthText.setVisibility(View.GONE);
        }
        // Listeners are recreated on each bind so they capture this bind's item and holder.
        clipViewHolder.coverView.setOnClickListener(new ClipClickListener(this, clipViewHolder, item));
        clipViewHolder.coverView.setOnLongClickListener(new ClipLongClickListener(this, clipViewHolder));
    }

    /**
     * Removes the selected clip from the adapter list and from the manager at the same index and
     * returns the path the manager reports for it.
     */
    public String removeSelectedClip() {
        clips.remove(selectedIndex);
        String path = VideoEditDataManager.getInstance().removeVideo(selectedIndex);
        notifyItemRangeRemoved(toAdapterPosition(selectedIndex), 1);
        // Removing the last clip moves the selection back by one: with 3 clips and index 2
        // selected, 2 clips remain and index 1 is selected. In any other case the next clip slides
        // into the same index.
        if (selectedIndex > clips.size() - 1) {
            selectedIndex -= 1;
            VideoEditDataManager.getInstance().setRotation(selectedIndex);
        } else {
            VideoEditDataManager.getInstance().setRotation(selectedIndex);
        }
        // Needs at least one clip left after the removal.
        clips.get(selectedIndex).setSelected(true);
        // When clip 0 ends up selected and is a MediaItem, its trim end grows by getRotation() *
        // 1000, read after the setRotation call above.
        if (selectedIndex == 0) {
            int rotation = VideoEditDataManager.getInstance().getRotation();
            List<EditState> videos = VideoEditDataManager.getInstance().getVideoItems();
            if (videos.get(selectedIndex).getMedia() instanceof MediaItem) {
                long oldEnd = videos.get(0).getTrimInfo().getEndTime();
                long newEnd = oldEnd + rotation * 1000;
                videos.get(0).getTrimInfo().setEndTime(newEnd);
            }
        }
        notifyItemChanged(toAdapterPosition(selectedIndex));
        return path;
    }

    /**
     * Positions arrive as adapter positions and are converted to clip indexes first. The dragged
     * clip ends up selected at its new index, the manager's list is swapped the same way, and the
     * listener is told of the move; returning true accepts it.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        fromPosition = toClipPosition(fromPosition);
        toPosition = toClipPosition(toPosition);

        // The old selection is cleared before the swap, while selectedIndex still points to its
        // cell.
        clips.get(selectedIndex).setSelected(false);
        notifyItemChanged(toAdapterPosition(selectedIndex));

        Collections.swap(clips, fromPosition, toPosition);
        selectedIndex = toPosition;
        notifyItemMoved(toAdapterPosition(fromPosition), toAdapterPosition(selectedIndex));

        clips.get(selectedIndex).setSelected(true);
        notifyItemChanged(toAdapterPosition(selectedIndex));

        VideoEditDataManager.getInstance().swapVideos(fromPosition, selectedIndex);
        VideoEditDataManager.getInstance().setRotation(selectedIndex);
        listener.onClipMoved(fromPosition, selectedIndex);
        return true;
    }

    public int getClipCount() {
        return clips == null ? 0 : clips.size();
    }

    @Override
    public void onItemSwiped(int position) {
        // Removes only the adapter's cell and leaves the manager's video list unchanged.
        clips.remove(position);
        notifyItemChanged(toAdapterPosition(position));
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public static class PositionTag {
        private int value;

        public PositionTag(int value) {
            this.value = value;
        }
    }

    /**
     * Holds the views of one cell and scales the whole cell up while it is being dragged.
     */
    class ClipViewHolder extends RecyclerView.ViewHolder implements DragStateListener {
        private ImageView typeImage;
        View coverView;
        private View selectView;
        private TextView lengthText;
        private View maskView;
        private AnimatorSet scaleAnimator = new AnimatorSet();
        private float scaleFactor = 1.05f;

        public ClipViewHolder(View itemView) {
            super(itemView);
            if (itemView == leadingPlaceholder || itemView == trailingPlaceholder) {
                return;
            }
            typeImage = (ImageView) itemView.findViewById(R.id.clip_list_item_type_iv);
            coverView = itemView.findViewById(R.id.clip_list_item_cover);
            selectView = itemView.findViewById(R.id.clip_list_item_select);
            lengthText = (TextView) itemView.findViewById(R.id.clip_list_item_length);
            maskView = itemView.findViewById(R.id.clip_list_item_mask);
        }

        /**
         * Scales the cell back from 1.05 to 1.0 over 200 ms; onAnimationFinished is called right
         * after start(), not when the animation ends.
         */
        @Override
        public void onDragClear() {
            // Each call stops the previous animation and starts a fresh set.
            scaleAnimator.cancel();
            scaleAnimator = new AnimatorSet();
            scaleAnimator.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", scaleFactor, 1.0f),
                    ObjectAnimator.ofFloat(itemView, "scaleY", scaleFactor, 1.0f));
            scaleAnimator.setDuration(200);
            scaleAnimator.start();
            if (listener != null) {
                listener.onAnimationFinished();
            }
        }

        /**
         * Scales the cell from 1.0 up to 1.05 over 200 ms when a drag picks it up.
         */
        @Override
        public void onDragSelect() {
            scaleAnimator.cancel();
            scaleAnimator = new AnimatorSet();
            scaleAnimator.playTogether(ObjectAnimator.ofFloat(itemView, "scaleX", 1.0f, scaleFactor),
                    ObjectAnimator.ofFloat(itemView, "scaleY", 1.0f, scaleFactor));
            scaleAnimator.setDuration(200);
            scaleAnimator.start();
        }
    }
}
