/*
 * Clip editing panel showing the project's clips in a horizontal RecyclerView, with buttons to
 * crop or set a duration, delete, add videos and open the adjust screen. The selected clip is kept
 * in step with the player: playback progress, seeks, clicks and reloads all end in scrollToClip,
 * which centers the clip's item and refreshes the trim button label. Long-press dragging goes
 * through an ItemTouchHelper, and each move is forwarded to the player as a clip swap. EventBus is
 * registered in onCreateView and unregistered in onDestroyView. A SelectFlag event only marks the
 * list for reloading, and onResume does the reload.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirorix.imoviemaker.base.fragment.BaseFragmentActivity;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.ui.dialog.TextConfirmDialog;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.adapter.ClipAdapter;
import com.prirorix.imoviemaker.module.edit.adapter.ClipAdapter.PositionTag;
import com.prirorix.imoviemaker.module.edit.adapter.ClipEditListener;
import com.prirorix.imoviemaker.module.edit.adapter.SelectFlag;
import com.prirorix.imoviemaker.module.edit.adjust.AdjustStats;
import com.prirorix.imoviemaker.module.edit.adjust.VideoEditAdjustFragment;
import com.prirorix.imoviemaker.module.edit.duration.VideoEditDurationFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.trim.VideoEditCropFragment;
import com.prirorix.imoviemaker.module.filelist.VideoFileListActivity;
import com.prirorix.imoviemaker.module.filelist.adapter.ItemTouchCallback;
import com.prirorix.imoviemaker.statistics.StatisticsHelper;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.ClickFilter;
import com.prirorix.imoviemaker.utils.DensityUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditEditorFragment extends VideoEditBaseFragment implements View.OnClickListener, ClipEditListener {
    private View rootView;
    RecyclerView clipRecyclerView;
    private View addVideoView;
    private TextView trimTextView;
    private View adjustLayout;
    private TextView deleteTextView;
    LinearLayoutManager layoutManager;
    ClipAdapter clipAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Set by scrollToClip only when it jumps forward to an item past the last visible one. This
     * class never reads it.
     */
    boolean scrolledForward;
    /**
     * Set by scrollToClip whenever it jumps instead of smooth-scrolling. This class never reads
     * it.
     */
    boolean needAlign;
    /**
     * Left-edge pixel at which an item appears centered on screen, computed in initRecyclerView.
     */
    int centerOffset;
    int itemWidth;
    private ClickFilter clickFilter;
    /**
     * Set by a selected SelectFlag and consumed by the next onResume.
     */
    private boolean needReload = false;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_video_edit_clip, container, false);
        EventBusHelper.register(this);
        // findViews must come first, because initRecyclerView uses the RecyclerView and the delete
        // button. scrollToClip below needs the layout manager created there.
        this.findViews();
        this.initRecyclerView();
        this.addScrollListener();
        int efficientIndex = this.getPlayerFragment().getClipIndex();
        this.clipAdapter.selectClip(efficientIndex);
        // The user's drag is not fought with a programmatic scroll.
        if (this.clipRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING) {
            // Adapter positions are passed as clip index plus one, here and in every scrollToClip
            // call.
            this.scrollToClip(efficientIndex + 1);
        }

        return this.rootView;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(SelectFlag event) {
        // Only a selected flag schedules a reload. The reload waits for onResume instead of
        // running immediately.
        if (!event.getSelected()) {
            return;
        }
        this.needReload = true;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(PositionTag positionTag) {
        // Unlike SelectFlag, a PositionTag reloads the list immediately, starting from index 0.
        this.clipAdapter.reloadClips(0);
        this.clipAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.needReload) {
            // Cleared before reloading, so one event causes exactly one reload.
            this.needReload = false;
            int efficientIndex = this.getPlayerFragment().getClipIndex();
            this.clipAdapter.reloadWithPlaceholders(efficientIndex);
            this.clipAdapter.notifyDataSetChanged();
            // This only re-enables the delete button when several clips exist. A single clip
            // leaves the current style as it is.
            if (!this.clipAdapter.hasSingleClip()) {
                this.setDeleteButtonStyle(-1711276033, 255, true);
            }
            this.scrollToClip(efficientIndex + 1);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusHelper.unregister(this);
        // Leaving this panel resets the data manager's rotation to 0.
        VideoEditDataManager.getInstance().setRotation(0);
    }

    private void initRecyclerView() {
        this.layoutManager = new LinearLayoutManager(this.getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        this.clipRecyclerView.setLayoutManager(this.layoutManager);
        this.clipRecyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator)this.clipRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        int initialSelectedClip = this.getPlayerFragment().getClipIndex();
        this.clipAdapter = new ClipAdapter(this.getContext(), this, initialSelectedClip);
        this.clipRecyclerView.setHasFixedSize(true);
        this.clipRecyclerView.setAdapter(this.clipAdapter);
        // Posted 200 ms after the adapter is attached, with the clip that was current at creation.
        TaskRunner.postToMainDelayed(new SelectNextItemTask(this, initialSelectedClip), 200L);

        // ItemTouchCallback wraps the adapter. Drags are started by hand in onClipLongClicked.
        ItemTouchCallback callback = new ItemTouchCallback(this.clipAdapter);
        this.itemTouchHelper = new ItemTouchHelper(callback);
        this.itemTouchHelper.attachToRecyclerView(this.clipRecyclerView);
        // A single clip cannot be deleted, so the delete button is dimmed
        if (this.clipAdapter.hasSingleClip()) {
            // A single clip gets a drawable alpha of 61; several clips get full alpha 255.
            this.setDeleteButtonStyle(452984831, 61, false);
        } else {
            this.setDeleteButtonStyle(-1711276033, 255, true);
        }

        this.itemWidth = DensityUtils.getDimensionPixelSize(this.getContext(), R.dimen.video_edit_clip_item_width);
        // Subtracting the item width and halving the rest gives the left edge of a centered item.
        // For example, a 1080 px screen and a 200 px item give (1080 - 200) / 2 = 440.
        this.centerOffset = (DensityUtils.getScreenWidth(this.getContext()) - this.itemWidth) / 2;
        this.clickFilter = new ClickFilter();
    }

    private void findViews() {
        this.clipRecyclerView = (RecyclerView)this.rootView.findViewById(R.id.edit_clip_rv);
        this.addVideoView = this.rootView.findViewById(R.id.edit_clip_add_video);
        this.trimTextView = (TextView)this.rootView.findViewById(R.id.edit_clip_trim_tv);
        this.deleteTextView = (TextView)this.rootView.findViewById(R.id.edit_clip_delete_tv);
        this.adjustLayout = this.rootView.findViewById(R.id.ll_edit_clip_adjust);
        this.addVideoView.setOnClickListener(this);
        this.trimTextView.setOnClickListener(this);
        this.deleteTextView.setOnClickListener(this);
        this.adjustLayout.setOnClickListener(this);
    }

    private void showDeleteDialog() {
        TextConfirmDialog confirmDialog = new TextConfirmDialog(this.getEditActivity(), false);
        confirmDialog.setTitleText(this.getContext().getString(R.string.delete_clip_ask));
        confirmDialog.setConfirmText(this.getContext().getString(R.string.yes));
        confirmDialog.setCancelText(this.getString(R.string.cancel));
        confirmDialog.setMessageVisibility(View.GONE);
        // Only the confirm button gets a listener here, an EditorCallback holding this fragment.
        // Cancel relies on the dialog's own behaviour.
        confirmDialog.setConfirmListener(new EditorCallback(this));
        confirmDialog.show();
    }

    private void addScrollListener() {
        this.clipRecyclerView.addOnScrollListener(new ScrollAlignListener(this));
    }

    @Override
    public void onClick(View v) {
        BaseFragmentActivity activity = (BaseFragmentActivity)this.getActivity();
        // Rapid repeat taps are dropped before anything else. A detached fragment with a null
        // activity also ignores the click.
        if (this.clickFilter.isFastClick(v)) {
            return;
        }

        if (activity == null) {
            return;
        }
        // Trim hides the top fragment and pauses the player with a render scheduled. It then opens
        // crop for a single-source clip, or duration otherwise. The "editor_crop_cli" event is
        // logged in both cases.
        if (v.equals(this.trimTextView)) {
            if (this.getTopFragment() != null) {
                this.getTopFragment().setActive(false);
                this.getFragmentManager().beginTransaction().hide(this.getTopFragment()).commitAllowingStateLoss();
            }

            if (this.getPlayerFragment() != null) {
                this.getPlayerFragment().pausePlayer();
                this.getPlayerFragment().scheduleRender(true);
            }

            if (this.clipAdapter != null && this.clipAdapter.getItem(VideoEditDataManager.getInstance().getCurrentDegree()).isSingleSource()) {
                activity.switchFragment(VideoEditCropFragment.class, null);
                this.scrollToClip(VideoEditDataManager.getInstance().getCurrentDegree() + 1);
                EditStatistics.logCropClick(this.getEditActivity().getEntrance());
            } else if (this.getPlayerFragment() != null && this.getEditorModule() != null) {
                EditStatistics.logDurationClick();
                activity.switchFragment(VideoEditDurationFragment.class, (Bundle)null);
                this.scrollToClip(VideoEditDataManager.getInstance().getCurrentDegree() + 1);
            }

            StatisticsHelper.logEvent("editor_crop_cli");
        } else if (v.equals(this.deleteTextView)) {
            // With one clip left, a delete tap does nothing at all.
            if (!this.clipAdapter.hasSingleClip()) {
                if (this.getPlayerFragment() != null) {
                    this.getPlayerFragment().pausePlayer();
                    this.getPlayerFragment().scheduleRender(true);
                }

                this.showDeleteDialog();
                this.scrollToClip(VideoEditDataManager.getInstance().getCurrentDegree() + 1);
                EditStatistics.logDeleteClipClick();
            }
        } else {
            Intent intent;
            if (v.equals(this.addVideoView)) {
                if (this.getPlayerFragment() != null) {
                    this.getPlayerFragment().pausePlayer();
                    this.getPlayerFragment().scheduleRender(true);
                }

                intent = VideoFileListActivity.createIntent(this.getEditActivity());
                // Entrance 13 hands 11 to the file list, and every other entrance hands 7. The
                // result comes back under request code 171.
                if ("13".equals(this.getEditActivity().getEntrance())) {
                    intent.putExtra("go_through_entrance", 11);
                } else {
                    intent.putExtra("go_through_entrance", 7);
                }

                this.startActivityForResult(intent, 171);
                EditStatistics.logAddVideoClick();
            } else if (v.equals(this.adjustLayout)) {
                Bundle args = new Bundle();
                // The adjust screen is opened with from=2, and the click is tracked with the same
                // value.
                args.putInt("from", 2);
                this.openFragment(VideoEditAdjustFragment.class, args);
                AdjustStats.trackClick(2);
            }
        }

    }

    @Override
    public void onSecondaryProgress(int value) {
        super.onSecondaryProgress(value);
        int efficientIndex = this.getPlayerFragment().getClipIndex();
        // When the player's clip already matches the data manager's current index, nothing is
        // reselected or scrolled.
        if (efficientIndex == VideoEditDataManager.getInstance().getCurrentDegree()) {
            return;
        }
        this.clipAdapter.selectClip(efficientIndex);
        this.scrollToClip(efficientIndex + 1);
    }

    /**
     * Passes the new trim range for the clip at the given index to the adapter.
     */
    public void updateClipTrim(long trimStart, long trimEnd, int degree) {
        this.clipAdapter.updateClipDuration(trimStart, trimEnd, degree);
    }

    /**
     * Brings the item at this adapter position into view in one of three ways. An item before the
     * first visible one is jumped to with needAlign set. A visible item is smooth-scrolled to
     * centerOffset. An item past the last visible one is jumped to with scrolledForward and
     * needAlign set.
     */
    final void scrollToClip(int efficientIndex) {
        int firstPositionIndex = this.layoutManager.findFirstVisibleItemPosition();
        int lastPositionIndex = this.layoutManager.findLastVisibleItemPosition();
        int moveVector;

        if (efficientIndex < firstPositionIndex) {
            this.clipRecyclerView.scrollToPosition(efficientIndex);
            this.needAlign = true;
        } else if (efficientIndex <= lastPositionIndex) {
            // Visible item: scroll so that it sits in the center
            View view = this.clipRecyclerView.getChildAt(efficientIndex - firstPositionIndex);

            moveVector = view.getLeft();
            // The scroll distance is left - centerOffset. For example, with left = 600 and
            // centerOffset = 440, the list scrolls 160 px and the item's left edge lands at 440.
            this.clipRecyclerView.smoothScrollBy(-(this.centerOffset - moveVector), 0);
        } else {
            this.clipRecyclerView.scrollToPosition(efficientIndex);
            this.scrolledForward = true;
            this.needAlign = true;
        }

        // The trim label follows the data manager's current clip, and is skipped when the adapter
        // holds no clips.
        if (this.clipAdapter != null && this.clipAdapter.getClipCount() > 0) {
            this.updateTrimButton(this.clipAdapter.getItem(VideoEditDataManager.getInstance().getCurrentDegree()).isSingleSource());
        }

    }

    /**
     * Sets the delete label's colour and the alpha of the edit_clip_delete drawable obtained from
     * resources.
     */
    final void setDeleteButtonStyle(int textColor, int deleteAlpha, boolean delClipGravity) {
        this.deleteTextView.setTextColor(textColor);
        this.getResources().getDrawable(R.drawable.edit_clip_delete).setAlpha(deleteAlpha);
    }

    /**
     * Both branches use the same icon. Only the label changes: crop for a single-source clip,
     * duration otherwise.
     */
    private void updateTrimButton(boolean isPicture) {
        Drawable drawable;
        if (isPicture) {
            drawable = this.getContext().getResources().getDrawable(R.drawable.edit_clip_trim);
            this.trimTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            this.trimTextView.setText(R.string.edit_crop);
        } else {
            drawable = this.getContext().getResources().getDrawable(R.drawable.edit_clip_trim);
            this.trimTextView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            this.trimTextView.setText(R.string.edit_duration);
        }
    }

    @Override
    public void onAnimationFinished() {
        // Runs ResetAndAdvanceTask 50 ms after the adapter reports that its animation finished.
        TaskRunner.postToMainDelayed(new ResetAndAdvanceTask(this), 50L);
    }

    @Override
    public void onClipLongClicked(RecyclerView.ViewHolder viewHolder) {
        this.itemTouchHelper.startDrag(viewHolder);
        // The layout position is converted with toClipPosition before the player switches, because
        // adapter and clip positions differ.
        this.getPlayerFragment().switchToClip(this.clipAdapter.toClipPosition(viewHolder.getLayoutPosition()));
    }

    @Override
    public void onClipMoved(int fromPosition, int toPosition) {
        // Moves are forwarded to the player as swaps, with autoplay stopped and a render
        // scheduled. Without a player fragment the move only changes the list.
        if (this.getPlayerFragment() != null) {
            this.getPlayerFragment().swapClips(fromPosition, toPosition);
            this.getPlayerFragment().setPlayWhenReady(false);
            this.getPlayerFragment().scheduleRender(true);
        }

    }

    @Override
    public void onClipClicked(int scrollOffset, int clipPosition, boolean isPicture) {
        // The adapter works out the scroll offset. The player then switches to the clip with
        // autoplay off, and the trim label follows the clicked clip's type.
        this.clipRecyclerView.smoothScrollBy(scrollOffset, 0);
        if (this.getPlayerFragment() != null) {
            this.getPlayerFragment().setPlayWhenReady(false);
            this.getPlayerFragment().switchToClip(clipPosition);
            this.getPlayerFragment().scheduleRender(true);
        }

        this.updateTrimButton(isPicture);
    }

    @Override
    public void onSeekStateChanged(int clipPosition, boolean interceptTouch) {
        super.onSeekStateChanged(clipPosition, interceptTouch);
        // A seek to clip position 0 changes nothing here, apart from what the superclass does.
        if (clipPosition == 0) {
            return;
        }
        this.clipAdapter.selectClip(clipPosition);
        // State 1 is RecyclerView.SCROLL_STATE_DRAGGING. While the user drags the list, the
        // selection still updates, but no scroll is forced.
        if (this.clipRecyclerView.getScrollState() == 1) {
            return;
        }
        this.scrollToClip(clipPosition + 1);
    }
}
