/*
 * Panel for choosing the style template and colour of a text sticker. The view is built in the
 * order initData, initListeners, addTextIfEmpty; initData needs the preview caches from
 * setPreviewCache or a saved bundle. A style tap runs selectText, which moves the highlight
 * between cached preview bitmaps and calls applyTextToSticker; a colour choice sets selectedColor
 * and calls the same method. selectedIndex, selectedColor and currentSticker are shared by these
 * paths and by bindSticker and addNewText, which other screens call. Closing or confirming hides
 * the panel and either opens VideoTextDetailFragment or restores the player, progress bar and
 * sticker touches.
 */
package com.prirorix.imoviemaker.module.edit.text.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.adapter.BaseGridLayoutManager;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditEventLogger;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.sticker.TextBeanFactory;
import com.prirorix.imoviemaker.module.edit.sticker.TextTimelineQueue;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoTextEditFragment;
import com.prirorix.imoviemaker.module.edit.text.adapter.TextStyleAdapter;
import com.prirorix.imoviemaker.module.edit.text.bean.TextBean;
import com.prirorix.imoviemaker.module.edit.text.view.TextPreviewView;
import com.prirorix.imoviemaker.module.edit.text.view.TextStickerWidget;
import com.prirorix.imoviemaker.module.edit.text.view.TextViewCache;
import com.prirorix.imoviemaker.module.edit.view.AdjustColorSelectorView;
import com.prirorix.imoviemaker.module.filelist.SpacingItemDecoration;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.ClickFilter;

import java.util.ArrayList;
import java.util.List;

public class VideoEditTextFragment extends VideoEditBaseFragment implements View.OnClickListener {

	/**
	 * Package-private so TextColorChooseListener can set it; starts as COLORS[0] and is applied as
	 * the sticker's only colour.
	 */
	int selectedColor;
	private View rootView;
	private ImageView closeButton;
	private ImageView textTabButton;
	private ImageView colorTabButton;
	private ImageView confirmButton;
	private RecyclerView textRecyclerView;
	private TextStyleAdapter textAdapter;
	private VideoEditActivity editActivity;
	private LinearLayout colorLayout;
	private AdjustColorSelectorView colorSelector;
	/**
	 * Sticker being styled; set by addTextIfEmpty, addNewText and bindSticker, and read by
	 * applyTextToSticker.
	 */
	private TextStickerWidget currentSticker;
	/**
	 * Index whose preview currently carries the highlight; it starts at 0, matching the preview
	 * initData highlights for selectedIndex 0.
	 */
	private int lastSelectedIndex;
	/**
	 * True only while a sticker created by addTextIfEmpty is open; closePanel reads it and always
	 * clears it.
	 */
	private boolean addedNewText;
	private int selectedIndex = 0;
	/**
	 * Style templates; the same index is used into this list, cachedTextBeans and cachedPreviews,
	 * so all three must have matching order and length.
	 */
	private List<TextBean> textBeans;
	private List<TextBean> cachedTextBeans;
	private List<Bitmap> cachedPreviews;
	private ClickFilter clickChecker;

	public VideoEditTextFragment() {
		this.selectedColor = AdjustColorSelectorView.COLORS[0];
		this.addedNewText = false;
	}

	/**
	 * Recolours the cached template at index with one colour resource, given as both of its
	 * colours, draws it in a new off-screen TextPreviewView and replaces the bitmap at that index.
	 * The adapter is not notified here; selectText does that after both of its updates.
	 */
	private void updatePreview(int index, int colorRes) {
		TextBean textBean = cachedTextBeans.get(index);
		textBean.setColors(new int[] {getContext().getResources().getColor(colorRes), getContext().getResources().getColor(colorRes)});
		TextPreviewView previewView = new TextPreviewView(getContext());
		previewView.setTextBean(textBean);
		Bitmap bitmap = previewView.getBitmap();
		cachedPreviews.set(index, bitmap);
	}

	/**
	 * Writes the sticker's current text and selectedColor into the template at selectedIndex, so
	 * the template keeps them, then binds it to a new sticker or updates an existing one.
	 * currentSticker must be set before the call, as the next line reads it.
	 */
	final void applyTextToSticker(boolean isNew) {
		TextBean textBean = textBeans.get(this.selectedIndex);
		textBean.setText(this.currentSticker.getText());
		// A one-element array replaces whatever colours the template had.
		textBean.setColors(new int[] {this.selectedColor});
		if (isNew) {
			this.currentSticker.bindTextBean(textBean);
		} else {
			this.currentSticker.updateTextBean(textBean);
		}
		this.currentSticker.setTextTypeface(textBean.getFontName());
		this.currentSticker.setTextColor(this.selectedColor);
		if (this.currentSticker != null) {
			getEditorPanel().getTextEditFragment().updateStickerText(this.currentSticker.getText(), 0, this.currentSticker);
		}
	}

	/**
	 * Opens the text editor with a clone of the template, so the editor does not change textBeans
	 * directly, then logs the font of the cached template, falling back to "subtitle1", and queues
	 * the template at the current playback time. Does nothing once the activity is gone.
	 */
	private void openTextEditor(int index) {
		if (this.editActivity == null || this.editActivity.isDestroyed()) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable("EXTRA_TEXT_BEAN", textBeans.get(index).clone());
		showFragment(VideoTextEditFragment.class, bundle);
		String fontName = cachedTextBeans.get(index).getFontName();
		if (fontName == null) {
			fontName = "subtitle1";
		}
		EditEventLogger.logFontOpened(fontName.replaceAll(".ttf", ""));
		TextTimelineQueue.getInstance().addItem(getPlayerFragment().getPlaybackTime(), textBeans.get(index));
	}

	/**
	 * Always reapplies the template to the sticker, but moves the highlight only when the index
	 * changes. Example: with lastSelectedIndex 5, tapping 27 highlights 27 and repaints 5 white;
	 * tapping 3 next repaints 27 with edit_text_font_color2.
	 */
	final void selectText(int index) {
		this.selectedIndex = index;
		if (this.lastSelectedIndex != index) {
			// highlight the new item and give the previous one its normal colour back
			updatePreview(index, R.color.home_color_bg2);
			int colorRes = R.color.white;
			// Templates 27, 28 and 31 return to their own colour resources instead of white.
			if (this.lastSelectedIndex == 27) {
				colorRes = R.color.edit_text_font_color2;
			} else if (this.lastSelectedIndex == 28) {
				colorRes = R.color.edit_text_font_color5;
			} else if (this.lastSelectedIndex == 31) {
				colorRes = R.color.edit_text_font_color;
			}
			updatePreview(this.lastSelectedIndex, colorRes);
			this.lastSelectedIndex = index;
			this.textAdapter.notifyDataSetChanged();
		}
		applyTextToSticker(false);
	}

	/**
	 * Runs only while there are no texts: opens the editor for the selected template, takes the
	 * sticker the text edit fragment added last, and binds it so the colour selector and highlight
	 * follow it.
	 */
	private void addTextIfEmpty() {
		if (getEditorPanel().getTextEditFragment().getTextCount() == 0) {
			openTextEditor(this.selectedIndex);
			this.currentSticker = getEditorPanel().getTextEditFragment().getLastSticker();
			applyTextToSticker(true);
			getEditorPanel().getTextEditFragment().setListMode(false);
			bindSticker(this.currentSticker);
			// Marks the sticker as created here, so closePanel resets the selection for it.
			this.addedNewText = true;
		}
	}

	/**
	 * With more than one text the detail list opens; otherwise the main editing views come back
	 * and stickers become touchable again.
	 */
	private void closePanel() {
		getEditorPanel().getTextEditFragment().dismissEditor();
		getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
		if (getEditorPanel().getTextEditFragment().getTextCount() > 1) {
			this.editActivity.showFragment(VideoTextDetailFragment.class, null);
			getEditorPanel().getTextEditFragment().setDetailMode(true);
		} else {
			getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();
			getProgressFragment().setRootVisible(true);
			getProgressFragment().setTouchEnabled(true);
			getPlayerFragment().setPlayButtonVisible(true);
			getEditorPanel().getTextEditFragment().setStickerTouchEnabled(true);
			getEditorPanel().getTextEditFragment().refreshStickers();
		}
		if (this.currentSticker != null) {
			// With more than one text the sticker is always released. Otherwise it is released
			// only if it was created here, after selectText(0) has restyled it to template 0 with
			// the first colour.
			if (getEditorPanel().getTextEditFragment().getTextCount() > 1) {
				getEditorPanel().getTextEditFragment().releaseSticker(this.currentSticker);
			} else if (this.addedNewText) {
				this.selectedIndex = 0;
				this.selectedColor = AdjustColorSelectorView.COLORS[0];
				this.colorSelector.setChooseNum(0);
				selectText(0);
				getEditorPanel().getTextEditFragment().releaseSticker(this.currentSticker);
			}
		}
		// Cleared in every case so the next opening starts without a created sticker.
		this.addedNewText = false;
	}

	private void selectTab(ImageView imageView) {
		clearTabSelection();
		imageView.setSelected(true);
	}

	private void clearTabSelection() {
		this.closeButton.setSelected(false);
		this.textTabButton.setSelected(false);
		this.colorTabButton.setSelected(false);
		this.confirmButton.setSelected(false);
	}

	private void initListeners() {
		this.closeButton.setOnClickListener(this);
		this.textTabButton.setOnClickListener(this);
		this.colorTabButton.setOnClickListener(this);
		this.confirmButton.setOnClickListener(this);
		this.textAdapter.setOnItemClickListener(new TextFragmentItemListener(this));
		this.colorSelector.setColorChooseListener(new TextColorChooseListener(this));
		this.textTabButton.performClick();
	}

	/**
	 * The first back press only closes an open text editor; a later one closes the panel. The
	 * press is always consumed.
	 */
	@Override
	protected boolean onBackPressed() {
		if (getEditorPanel().getTextEditFragment().dismissEditor()) {
			return true;
		}
		closePanel();
		return true;
	}

	public void onClick(View view) {
		// Repeated fast taps are dropped, and taps are ignored once the activity is gone.
		if (clickChecker.isFastClick(view)) {
			return;
		}
		if (this.editActivity != null && !this.editActivity.isDestroyed()) {
			if (view.equals(this.closeButton)) {
				closePanel();
				// Reset after closePanel, which may already have reset them when it released a new
				// sticker.
				this.selectedIndex = 0;
				this.selectedColor = AdjustColorSelectorView.COLORS[0];
			}
			if (view.equals(this.textTabButton)) {
				selectTab(this.textTabButton);
				this.textRecyclerView.setVisibility(View.VISIBLE);
				this.colorLayout.setVisibility(View.GONE);
			}
			if (view.equals(this.colorTabButton)) {
				selectTab(this.colorTabButton);
				this.textRecyclerView.setVisibility(View.GONE);
				this.colorLayout.setVisibility(View.VISIBLE);
				EditEventLogger.logColorTabOpened();
			} else if (view.equals(this.confirmButton)) {
				String fontName = textBeans.get(this.selectedIndex).getFontName();
				if (fontName == null) {
					fontName = "subtitle1";
				}
				// The log key is font name, underscore and colour in hex; for example, colour
				// 0xFFFF0000 gives "ffff0000".
				EditEventLogger.logTextStyleUsed(fontName.replaceAll(".ttf", "") + "_" + Integer.toHexString(this.selectedColor));
				getEditorPanel().getTextEditFragment().dismissEditor();
				getFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
				EditEventLogger.logTextPanelConfirmed();
				// Unlike closePanel, which needs more than one text, confirm opens the detail list
				// whenever any text exists.
				if (getEditorPanel().getTextEditFragment().getTextCount() != 0) {
					EditEventLogger.logTextDetailOpened("2");
					this.editActivity.showFragment(VideoTextDetailFragment.class, null);
					getEditorPanel().getTextEditFragment().setDetailMode(true);
				} else {
					getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();
					getProgressFragment().setRootVisible(true);
					getProgressFragment().setTouchEnabled(true);
					getPlayerFragment().setPlayButtonVisible(true);
				}
			}
		}
	}

	/**
	 * On entry, stickers stop taking touches and the player pauses with its play button hidden.
	 * Returning null leaves the animation to the fragment framework.
	 */
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		if (enter) {
			getEditorPanel().getTextEditFragment().setStickerTouchEnabled(false);
			getPlayerFragment().pausePlayer();
			getPlayerFragment().setPlayButtonVisible(false);
		}
		return null;
	}

	@Nullable
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		this.rootView = layoutInflater.inflate(R.layout.fragment_video_edit_text, viewGroup, false);
		this.closeButton = (ImageView) this.rootView.findViewById(R.id.edit_text_panel_close);
		this.textTabButton = (ImageView) this.rootView.findViewById(R.id.edit_text_panel_text);
		this.colorTabButton = (ImageView) this.rootView.findViewById(R.id.edit_text_panel_color);
		this.confirmButton = (ImageView) this.rootView.findViewById(R.id.edit_text_panel_confirm);
		this.textRecyclerView = (RecyclerView) this.rootView.findViewById(R.id.edit_text_recyclerview);
		this.colorLayout = (LinearLayout) this.rootView.findViewById(R.id.edit_color_layout);
		this.colorSelector = (AdjustColorSelectorView) this.rootView.findViewById(R.id.edit_color_selector);
		// Views are found first because initData configures them; initData builds textAdapter,
		// which initListeners needs; addTextIfEmpty comes last because it may call bindSticker,
		// which uses the colour selector and adapter.
		initData(bundle);
		initListeners();
		addTextIfEmpty();
		return this.rootView;
	}

	/**
	 * Each time the panel is shown again it creates a text if none exists and takes the stickers
	 * out of list mode.
	 */
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			addTextIfEmpty();
			getEditorPanel().getTextEditFragment().setListMode(false);
		}
	}

	/**
	 * Usage of the text function is tracked only while the fragment is resumed.
	 */
	public void onPause() {
		super.onPause();
		FunctionUsingManager.getInstance().endUsing(FunctionUsingManager.FunctionType.TEXT);
	}

	public void onResume() {
		super.onResume();
		FunctionUsingManager.getInstance().startUsing(FunctionUsingManager.FunctionType.TEXT);
	}

	/**
	 * Called when the detail list's add button is pressed. Unlike addTextIfEmpty it does not set
	 * addedNewText, so closePanel never resets the selection for this sticker.
	 */
	public void addNewText() {
		getEditorPanel().getTextEditFragment().setDetailMode(false);
		openTextEditor(this.selectedIndex);
		this.currentSticker = getEditorPanel().getTextEditFragment().getLastSticker();
		applyTextToSticker(true);
	}

	private void initData(Bundle bundle) {
		// Created before initListeners, whose performClick goes through onClick and uses it.
		this.clickChecker = new ClickFilter();
		this.editActivity = (VideoEditActivity) getActivity();
		this.textBeans = new TextBeanFactory(getContext()).getFontBeans();
		if (bundle != null) {
			// A restored state that holds the caches replaces them. Otherwise they must already have
			// been set through setPreviewCache, because updatePreview below reads them.
			ArrayList<Bitmap> restoredPreviews = bundle.getParcelableArrayList("extra_cache_bitmap");
			ArrayList<TextBean> restoredTextBeans = bundle.getParcelableArrayList("extra_chache_list");
			// Both cached lists must be present to be restored; otherwise the current caches are
			// kept.
			if (restoredPreviews != null && restoredTextBeans != null) {
				this.cachedPreviews = restoredPreviews;
				this.cachedTextBeans = restoredTextBeans;
			}
		}
		if (TextViewCache.getInstance(VideoApplication.getInstance()) != null) {
			TextViewCache.getInstance(VideoApplication.getInstance()).clear();
		}
		// The timeline window covers the whole video, from 0 to the player's duration.
		TextTimelineQueue.getInstance().setWindow(0, getPlayerFragment().getDuration());
		BaseGridLayoutManager baseGridLayoutManager = new BaseGridLayoutManager(getContext(), 3);
		this.textRecyclerView.setLayoutManager(baseGridLayoutManager);
		this.textRecyclerView.setItemAnimator(new DefaultItemAnimator());
		this.textRecyclerView.setHasFixedSize(true);
		// The selector is 30 dp wide per colour and 72 dp high; for example, ten colours give 300
		// dp.
		this.colorSelector.setSize(DensityUtils.dpToPx(getContext(), (float) (30 * AdjustColorSelectorView.COLORS.length)), DensityUtils.dpToPx(getContext(), 72.0f));
		this.colorSelector.setChooseNum(0);
		EditEventLogger.logColorSelected(this.selectedColor);
		SpacingItemDecoration.Builder builder = new SpacingItemDecoration.Builder();
		builder.includeTopEdge(true);
		builder.includeBottomEdge(false);
		builder.includeLeftEdge(true);
		builder.includeRightEdge(false);
		// Three columns with 3 dp spacing on the top and left edges.
		builder.setSpacing(DensityUtils.dpToPx(getContext(), 3.0f));
		builder.setSpanCount(3);
		SpacingItemDecoration decoration = builder.build();
		this.textRecyclerView.addItemDecoration(decoration);
		// The adapter displays cachedPreviews, so updatePreview's in-place replacements show after
		// a notify.
		this.textAdapter = new TextStyleAdapter(getContext(), this.cachedPreviews);
		this.textRecyclerView.setAdapter(this.textAdapter);
		updatePreview(this.selectedIndex, R.color.home_color_bg2);
	}

	/**
	 * Syncs the panel to an existing sticker. A first colour found in COLORS selects that colour;
	 * otherwise selectedColor is kept. The first template with the same font is selected; a null
	 * font selects template 28, and an unmatched font leaves the selection unchanged. A null
	 * sticker only turns detail mode off.
	 */
	public void bindSticker(TextStickerWidget textStickerWidget) {
		getEditorPanel().getTextEditFragment().setDetailMode(false);
		this.currentSticker = textStickerWidget;
		if (this.currentSticker != null) {
			this.currentSticker.setVisible(true);
			TextBean textBean = this.currentSticker.getTextBean();
			int[] colors = textBean.getColors();
			int colorIndex = 0;
			while (colorIndex < AdjustColorSelectorView.COLORS.length) {
				// Only the sticker's first colour is compared, so its colour array must not be
				// empty.
				if (AdjustColorSelectorView.COLORS[colorIndex] != colors[0]) {
					colorIndex++;
				} else {
					this.selectedColor = AdjustColorSelectorView.COLORS[colorIndex];
					this.colorSelector.setChooseNum(colorIndex);
					EditEventLogger.logColorSelected(this.selectedColor);
					break;
				}
			}
			String fontName = textBean.getFontName();
			if (fontName == null) {
				selectText(28);
				return;
			}
			for (int index = 0; index < this.textBeans.size(); index++) {
				if (fontName.equals(this.textBeans.get(index).getFontName())) {
					this.selectedIndex = index;
					selectText(index);
					return;
				}
			}
		}
	}

	/**
	 * Copies both lists into new ArrayLists, so later adds or removals on the caller's lists do
	 * not reach the panel. It must run before the view is created unless a saved bundle restores
	 * the caches.
	 */
	public void setPreviewCache(List<Bitmap> list, List<TextBean> list2) {
		this.cachedPreviews = new ArrayList();
		this.cachedPreviews.addAll(list);
		this.cachedTextBeans = new ArrayList();
		this.cachedTextBeans.addAll(list2);
	}
}
