/*
 * Shows the video's stickers in a list where the user can select or remove them, with an add
 * button and a confirm button above it. onCreateView inflates the layout and stores the views,
 * then initRecyclerView builds the adapter, and bindListeners wires the clicks last because it
 * needs both the views and the adapter. Outside callers keep the list in step through
 * removeSticker and selectSticker. Those methods take a timeline index and map it to a list
 * position with the adapter's reverseIndex. Entering and leaving the fragment switches the shared
 * progress, player and emoji-editor state, and onResume/onPause time sticker use.
 */
package com.prirorix.imoviemaker.module.edit.sticker.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.TextView;

import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.detail.adapter.StickerDetailAdapter;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;

public class VideoStickerDetailFragment extends VideoEditBaseFragment implements View.OnClickListener{

    private View rootView;

    private View addButton;
    private View confirmButton;
    private RecyclerView recyclerView;
    StickerDetailAdapter adapter;

    boolean isPendingRefresh = false;
    boolean isPendingUpdate = false;
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_sticker_detail, container, false);
        addButton = rootView.findViewById(R.id.sticker_detail_top_add);
        confirmButton = rootView.findViewById(R.id.sticker_detail_top_confirm);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.sticker_detail_recyclerview);
        initRecyclerView();
        bindListeners();
        return rootView;

    }

    private void initRecyclerView() {
        // Sets the shared timeline window to run from 0 to the player's full duration, before the
        // adapter is created.
        TextTimelineManager.getInstance().setWindow(0, getPlayerFragment().getDuration());
        adapter = new StickerDetailAdapter(getContext());
        BaseLinearLayoutManager linearLayoutManager = new BaseLinearLayoutManager(
                getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);

        // Maps the selected timeline index to a list position and scrolls only when that position
        // is positive, since position 0 is already at the top of a new list.
        int localIndex = adapter.reverseIndex(TextTimelineManager.getInstance().getSelected());
        if(localIndex > 0){
            recyclerView.scrollToPosition(localIndex);
        }

    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Making the root clickable sends background taps to onClick, where they match neither
        // button and do nothing.
        rootView.setOnClickListener(this);
        adapter.setOnItemListener(new DetailStickerListener(this));
        adapter.setOnItemClickListener(new DetailItemClickListener(this));
    }


    public void removeSticker(int index) {
        // The bounds check runs on the caller's index before it is mapped through reverseIndex.
        if(adapter == null || index < 0 || index >= adapter.getItemCount()){
            return;
        }
        if(getEditActivity() == null){
            return;//已经推出了
        }
        adapter.removeItem(adapter.reverseIndex(index));
        // When the last sticker goes, the empty tip is inflated from its ViewStub and the list is
        // hidden.
        if(adapter.getItemCount() == 0){
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.sticker_detail_empty_tip_viewstub);
            View empty = viewStub.inflate();
            TextView emptyTip = (TextView) empty.findViewById(R.id.sticker_detail_empty_tip);
            emptyTip.setText(getResources().getString(R.string.add_new_sticker_tip));
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void selectSticker(int index) {
        if(adapter == null || index < 0 || index >= adapter.getItemCount()){
            return;
        }
        adapter.selectItem(adapter.reverseIndex(index));
        // Scrolls to the same mapped position that was just selected, so the selected row is
        // brought into view.
        recyclerView.scrollToPosition(adapter.reverseIndex(index));
    }


    @Override
    protected boolean onBackPressed() {
        // Always returns true, which consumes the back press. The pop and cleanup run only while
        // the fragment is visible.
        if(isVisible()) {
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction()
                    .show(getTopFragment())
                    .commitAllowingStateLoss();
            getEditorPanel().getEmojiEditFragment().deselectAll();
            // The editor flags set to true on entering are reset to false here.
            getEditorPanel().getEmojiEditFragment().setAllEditEnd(false);
            getEditorPanel().getTextEditFragment().clearSelection();
            getEditorPanel().getTextEditFragment().setAllEditEnd(false);
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Closes this list and opens the sticker picker in its place. It also turns off sticker
        // mode on the progress bar and logs the add with the code "2".
        if(v.equals(addButton)){
            getFragmentManager().popBackStack();
            getEditActivity().showFragment(VideoEditStickerFragment.class, null);
            getProgressFragment().setStickerMode(false);
            EditStatistics.logStickerAdd("2");
        } else if(v.equals(confirmButton)){
            // Logs the emoji editor's ids, child count, text and paths before the fragment is
            // popped and selections are cleared.
            EditStatistics.logStickerConfirm(getEditorPanel().getEmojiEditFragment().getIdSummary(), getEditorPanel().getEmojiEditFragment().getChildViewCount() + "", getEditorPanel().getEmojiEditFragment().getTextSummary(), false, getEditorPanel().getEmojiEditFragment().getPathSummary());

            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction()
                    .show(getTopFragment())
                    .commitAllowingStateLoss();
            // Shows the play button only if the player is currently playing.
            getPlayerFragment().setPlayButtonVisible(getPlayerFragment().isPlaying());
            getEditorPanel().getEmojiEditFragment().deselectAll();
            getEditorPanel().getEmojiEditFragment().setAllEditEnd(false);
            getEditorPanel().getTextEditFragment().clearSelection();
            getEditorPanel().getTextEditFragment().setAllEditEnd(false);

        }

    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Entering hides the progress bar, turns on sticker mode, marks the emoji editors as done
        // editing and pauses playback. Leaving restores the progress bar, the play button and
        // touch input. Returning null supplies no custom animation.
        if(enter){
            getProgressFragment().setRootVisible(false);
            getProgressFragment().setStickerMode(true);

            getEditorPanel().getEmojiEditFragment().setAllEditEnd(true);
            getPlayerFragment().pausePlayer();
            getPlayerFragment().setPlayButtonVisible(false);
        }else {
            getProgressFragment().setRootVisible(true);
            getPlayerFragment().setPlayButtonVisible(getPlayerFragment().isPlaying());
            getPlayerFragment().setTouchEnabled(true);
        }
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here, with the start in onResume, limits timing to the periods when the
        // fragment is resumed.
        FunctionUsingManager.getInstance().stopTiming(FunctionUsingManager.FunctionType.STICKER);
    }

    @Override
    public void onResume() {
        super.onResume();
        FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.STICKER);
    }

    public void clearStickers() {
        // The adapter is null until the view is created, so earlier calls do nothing.
        if(adapter != null) {
            adapter.clearSelection();
        }
    }
}
