/*
 * Lists the text stickers taken from the text edit fragment, with their time ranges. While it is
 * shown, the player is paused and progress-bar and sticker touches are off; DetailAdapterListener
 * and DetailItemClickListener share detailAdapter and the two logging flags to seek and log.
 * Leaving by confirm or back releases the adapter, sets it to null and returns stickers to
 * timeline mode. The add button switches to VideoEditTextFragment and starts a new text. The
 * public update methods do nothing once the adapter has been released.
 */
package com.prirorix.imoviemaker.module.edit.text.fragment;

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
import com.prirorix.imoviemaker.module.edit.EditEventLogger;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineManager;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.text.adapter.TextDetailAdapter;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;

import java.util.ArrayList;
import java.util.List;

public class VideoTextDetailFragment extends VideoEditBaseFragment implements View.OnClickListener {

	private View rootView;
	private View addButton;
	private View confirmButton;
	private RecyclerView recyclerView;
	/**
	 * Package-private for the listeners; null after release, which every method that uses it
	 * checks first.
	 */
	TextDetailAdapter detailAdapter;
	/**
	 * Each flag keeps one kind of time-change log to one entry per selection.
	 */
	boolean startEventLogged = false;
	boolean endEventLogged = false;
	private List<TextStickerWidget> stickers = new ArrayList<>();

	private void initRecyclerView() {
		TextTimelineQueue.getInstance().setWindow(0, getPlayerFragment().getDuration());
		// The adapter gets the same list object that the text edit fragment returns.
		this.stickers = getEditorPanel().getTextEditFragment().getStickers();
		this.detailAdapter = new TextDetailAdapter(getContext(), this.stickers);
		BaseLinearLayoutManager baseLinearLayoutManager = new BaseLinearLayoutManager(getContext());
		this.recyclerView.setLayoutManager(baseLinearLayoutManager);
		this.recyclerView.setItemAnimator(new DefaultItemAnimator());
		this.recyclerView.setHasFixedSize(true);
		this.recyclerView.setAdapter(this.detailAdapter);
		int position = this.detailAdapter.mapIndex(TextTimelineQueue.getInstance().getSelected());
		// Position 0 is already at the top, and negative results are skipped too.
		if (position > 0) {
			this.recyclerView.scrollToPosition(position);
		}
		// List mode is switched off again by back, confirm and the text panel.
		getEditorPanel().getTextEditFragment().setListMode(true);
	}

	private void initListeners() {
		DetailAdapterListener detailAdapterListener = new DetailAdapterListener(this);
		this.detailAdapter.setTextDetailListener(detailAdapterListener);
		DetailItemClickListener detailItemClickListener = new DetailItemClickListener(this);
		this.detailAdapter.setOnItemClickListener(detailItemClickListener);
		this.addButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		this.rootView.setOnClickListener(this);
	}

	public void removeTextAt(int index) {
		// The raw index is range-checked against the item count before it is mapped.
		if (this.detailAdapter != null && index >= 0 && index < this.detailAdapter.getItemCount()) {
			this.detailAdapter.removeItem(this.detailAdapter.mapIndex(index));
			// When the last text is removed while the list is visible, the empty tip is inflated
			// from its ViewStub and the list is hidden.
			if (this.detailAdapter.getItemCount() == 0 && isVisible()) {
				TextView textView = (TextView) ((ViewStub) this.rootView.findViewById(R.id.text_detail_empty_tip_viewstub)).inflate().findViewById(R.id.text_detail_empty_tip);
				textView.setText(getResources().getString(R.string.add_new_text_tip));
				this.recyclerView.setVisibility(View.GONE);
			}
		}
	}

	public void selectTextAt(int index) {
		if (this.detailAdapter != null && index >= 0 && index < this.detailAdapter.getItemCount()) {
			this.detailAdapter.selectItem(this.detailAdapter.mapIndex(index));
			this.recyclerView.scrollToPosition(this.detailAdapter.mapIndex(index));
		}
	}

	@Override
	protected boolean onBackPressed() {
		// Nothing is restored while hidden, but the press is still consumed.
		if (isVisible()) {
			closeDetail();
			getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();
			getProgressFragment().setRootVisible(true);
			if (this.detailAdapter != null) {
				this.detailAdapter.release();
				this.detailAdapter = null;
			}
			// back from the list to the timeline: each text shows only inside its time range
			getEditorPanel().getTextEditFragment().setListMode(false);
			// updateTextVisibility is given the current playback time.
			getEditorPanel().getTextEditFragment().updateTextVisibility(getPlayerFragment().getPlaybackTime());
			getEditorPanel().getTextEditFragment().refreshStickers();
			getEditorPanel().getTextEditFragment().setStickerTouchEnabled(true);
		}
		return true;
	}

	/**
	 * rootView also uses this listener but matches neither branch, so taps on the background do
	 * nothing.
	 */
	public void onClick(View view) {
		if (view.equals(this.addButton)) {
			closeDetail();
			// The adapter may already have been released by an earlier tap, so it is released
			// only when present.
			if (this.detailAdapter != null) {
				this.detailAdapter.release();
				this.detailAdapter = null;
			}
			// The text panel is shown before addNewText runs on it, then any open editor is closed
			// and the progress bar hidden.
			getEditActivity().showFragment(VideoEditTextFragment.class, null);
			getEditorModule().getTextFragment().addNewText();
			getEditorPanel().getTextEditFragment().dismissEditor();
			getProgressFragment().setRootVisible(false);
			EditEventLogger.logAddTextClicked("3");
		} else if (view.equals(this.confirmButton)) {
			closeDetail();
			getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();
			getProgressFragment().setRootVisible(true);
			// The play button shows only if the player is playing.
			getPlayerFragment().setPlayButtonVisible(getPlayerFragment().isPlaying());
			if (this.detailAdapter != null) {
				this.detailAdapter.release();
				this.detailAdapter = null;
			}
			// back from the list to the timeline: each text shows only inside its time range
			getEditorPanel().getTextEditFragment().setListMode(false);
			getEditorPanel().getTextEditFragment().updateTextVisibility(getPlayerFragment().getPlaybackTime());
			getEditorPanel().getTextEditFragment().refreshStickers();
			getEditorPanel().getTextEditFragment().setStickerTouchEnabled(true);
		}
	}

	/**
	 * On entry, progress-bar and sticker touches are disabled and the player pauses; on exit,
	 * progress-bar touches return and the play button follows the playing state.
	 */
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (enter) {
			getProgressFragment().setTouchEnabled(false);
			getProgressFragment().setRootVisible(true);
			getEditorPanel().getTextEditFragment().setStickerTouchEnabled(false);
			getPlayerFragment().pausePlayer();
			getPlayerFragment().setPlayButtonVisible(false);
			return null;
		}
		getProgressFragment().setTouchEnabled(true);
		getPlayerFragment().setPlayButtonVisible(getPlayerFragment().isPlaying());
		return null;
	}

	@Nullable
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		this.rootView = layoutInflater.inflate(R.layout.fragment_video_edit_text_detail, viewGroup, false);
		this.addButton = this.rootView.findViewById(R.id.text_detail_top_add);
		this.confirmButton = this.rootView.findViewById(R.id.text_detail_top_confirm);
		this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.text_detail_recyclerview);
		// initRecyclerView must run first because initListeners attaches listeners to the adapter
		// it creates.
		initRecyclerView();
		initListeners();
		return this.rootView;
	}

	public void onPause() {
		super.onPause();
		FunctionUsingManager.getInstance().endUsing(FunctionUsingManager.FunctionType.TEXT);
	}

	public void onResume() {
		super.onResume();
		FunctionUsingManager.getInstance().startUsing(FunctionUsingManager.FunctionType.TEXT);
	}

	/**
	 * Pops the back stack and clears the active sticker; the adapter release is left to callers.
	 */
	public void closeDetail() {
		getFragmentManager().popBackStack();
		getEditorPanel().getTextEditFragment().clearActiveSticker();
	}

	/**
	 * Called from other screens; it does nothing after the adapter has been released.
	 */
	public void refreshList() {
		if (this.detailAdapter != null) {
			this.detailAdapter.refresh();
		}
	}

	public void updateText(String str) {
		if (this.detailAdapter != null) {
			this.detailAdapter.updateText(str);
		}
	}
}
