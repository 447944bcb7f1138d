/*
 * Runs the editor's timeline panel: a compact progress controller in simple mode, or a thumbnail
 * strip with a seek bar and magic-paint and glitch tracks in full mode. The playback position
 * reported through onBufferingUpdate is pushed to both bars, the magic GIF frames, stickers and
 * text. Seeks go to the player's seekPreview, usually after a one-shot player listener that
 * carries the target position has been added. The activity forwards center touches to intercept,
 * which rewrites those landing on the seek bar into the bar's own coordinates. Views are found in
 * onCreateView, duration is applied in onViewCreated, and onActivityCreated wires listeners and
 * widens the range to the summed clip durations.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.data.TrimInfo;
import com.prirorix.imoviemaker.module.edit.glitch.GlitchFilterManager;
import com.prirorix.imoviemaker.module.edit.magic.MagicGifManager;
import com.prirorix.imoviemaker.module.edit.music.view.GlitchSeekView;
import com.prirorix.imoviemaker.module.edit.music.view.MagicPaintSeekView;
import com.prirorix.imoviemaker.module.edit.music.view.ShadowImageView;
import com.prirorix.imoviemaker.module.edit.music.view.VideoThumbnailBarBg;
import com.prirorix.imoviemaker.module.edit.trim.GlobalProgressController;
import com.prirorix.imoviemaker.module.edit.trim.VideoSeekBar;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.BitmapCallbacks;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;

public class VideoEditProgressFragment extends VideoEditBaseFragment implements VideoEditActivity.TouchInterceptor {

    private ViewGroup playButtonContainer;
    private View rootView;
    private View thumbLayout;
    MagicPaintSeekView magicPaintSeekView;
    GlobalProgressController progressController;
    private GlitchSeekView glitchSeekView;
    VideoThumbnailBarBg thumbnailBar;
    /**
     * True shows the compact progress controller; false shows the thumbnail layout with its tracks
     * and the taller height and margins.
     */
    private boolean simpleMode = true;
    /**
     * Cancelled and purged by cancelTimer and stopMagicPaint; a cancelled java.util.Timer throws
     * IllegalStateException on any later schedule call.
     */
    Timer timer = new Timer();
    VideoSeekBar seekBar;
    /**
     * Set by a down inside the seek bar and cleared by any up, inside or outside it, so only the
     * moves of a drag that began on the bar are forwarded.
     */
    private boolean isDragging;
    private boolean touchEnabled = true;
    VideoEditActivity editActivity;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Must run after onCreateView has found the views, and needs the player fragment's first
        // clip for its initial range.
        setupSeekBars();
        editActivity.setCenterTouchListener(this);
        // Sums every clip's duration: clips of 3000 and 4500 give a range of 0 to 7500, and an
        // empty list gives 0 to 0. This replaces the first-clip range that setupSeekBars has just
        // set.
        List<TrimInfo> timeInfos = VideoEditDataManager.getInstance().getVideoTimeInfos();
        int duration = 0;
        Iterator<TrimInfo> iterator = timeInfos.iterator();
        while (iterator.hasNext()) {
            duration += iterator.next().getDuration();
        }
        setRange(0, duration);
        showPlayIcon();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_progress, container, false);
        progressController = new GlobalProgressController(rootView);
        thumbLayout = rootView.findViewById(R.id.fragment_video_edit_progress_thumb_layout);
        // Child 0 of this container is cast to ImageView for icons and to ShadowImageView for the
        // shadow, so the layout must place such a view first.
        playButtonContainer = (ViewGroup) rootView.findViewById(R.id.edit_magic_paint_play_btn);
        thumbnailBar = (VideoThumbnailBarBg) rootView.findViewById(R.id.magic_paint_seekbar_bg_new);
        magicPaintSeekView = (MagicPaintSeekView) rootView.findViewById(R.id.magic_paint_seek_view);
        seekBar = (VideoSeekBar) rootView.findViewById(R.id.video_seeker);
        glitchSeekView = (GlitchSeekView) rootView.findViewById(R.id.glitch_seek_view);
        editActivity = (VideoEditActivity) getActivity();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible the icon goes back to the play drawable and playback is paused,
        // keeping the two in step.
        if (!hidden) {
            ((ImageView) playButtonContainer.getChildAt(0)).setImageResource(R.drawable.common_seek_play);
            getPlayerFragment().pausePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ((ImageView) playButtonContainer.getChildAt(0)).setImageResource(R.drawable.common_seek_play);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((ImageView) playButtonContainer.getChildAt(0)).setImageResource(R.drawable.common_pause_play);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Applies the total duration once the views exist; refreshDuration does nothing until
        // editActivity and the player fragment are both available.
        refreshDuration();
    }

    public void clearGlitchIcons() {
        this.glitchSeekView.restoreGlitches();
    }

    public void reportAndClearPaints() {
        // With no paints added the report still goes out, with "0" in both fields; either way the
        // highlight then stops and the added count is reset.
        if (magicPaintSeekView.getTotalAddedNum() != 0) {
            EditStatistics.reportMagicPaint(magicPaintSeekView.getAllAddedPaintNameAndNum()
                    , magicPaintSeekView.getAllAddedPaintIdAndNum(), false);
        } else {
            EditStatistics.reportMagicPaint("0", "0", false);
        }
        magicPaintSeekView.stopHighlight();
        magicPaintSeekView.resetAddedCount();
    }

    public void cancelTimer() {
        magicPaintSeekView.stopHighlight();
        // purge drops the cancelled tasks from the timer's queue.
        timer.cancel();
        timer.purge();
        ((ShadowImageView) playButtonContainer.getChildAt(0)).hideShadow();
    }

    public void clearGlitchSeek() {
        glitchSeekView.resetGlitches();
    }

    public void confirmPaintIcon() {
        ((ShadowImageView) playButtonContainer.getChildAt(0)).showShadow();
        int startPosition = magicPaintSeekView.getLastIconStartPosition();
        int endPosition = magicPaintSeekView.getLastIconEndPosition();
        // The listener carries the last icon's end position and is added before any seek is
        // issued.
        getPlayerFragment().addPlayerListener(new PlaybackStartListener(this, endPosition));
        // When playback already sits at the start, the preview is sought 10 past it instead: start
        // 2000 at time 2000 seeks to 2010, and seekAll below then seeks back to 2000.
        if (getPlayerFragment().getPlaybackTime() == startPosition) {
            getPlayerFragment().seekPreview(startPosition + 10);
        } else {
            getPlayerFragment().seekPreview(startPosition);
        }
        MagicGifManager.getInstance().updateFrames(startPosition);
        MagicGifManager.getInstance().setPlaying(false);
        MagicGifManager.getInstance().showOnlyTop();
        seekAll(startPosition);
    }

    public GlitchSeekView getGlitchSeekView() {
        return glitchSeekView;
    }

    public MagicPaintSeekView getMagicPaintSeekView() {
        return magicPaintSeekView;
    }

    public void refreshDuration() {
        if (editActivity != null && getPlayerFragment() != null) {
            // The thumbnail layout is posted to the bar's queue rather than run inline, while the
            // tracks, the controller and the seek bar get the total duration right away.
            thumbnailBar.post(new ThumbnailLayoutTask(this));
            magicPaintSeekView.relayout(0, VideoEditDataManager.getInstance().getTotalDurationMs());
            glitchSeekView.setRange(0, VideoEditDataManager.getInstance().getTotalDurationMs());
            progressController.setDuration(VideoEditDataManager.getInstance().getTotalDurationMs());
            seekBar.setMax(VideoEditDataManager.getInstance().getTotalDurationMs());
        }
    }

    public void showSeekIcon() {
        ((ImageView) playButtonContainer.getChildAt(0)).setImageResource(R.drawable.common_seek_play);
    }

    public boolean isMagicPaintAdded() {
        return magicPaintSeekView.isHighlighted();
    }

    public void stopMagicPaint() {
        ((ShadowImageView) playButtonContainer.getChildAt(0)).hideShadow();
        magicPaintSeekView.stopHighlight();
        MagicGifManager.getInstance().showAll();
        int addedEndPos = magicPaintSeekView.getLastIconEndPosition();
        timer.cancel();
        timer.purge();
        // Seeks to the end of the last added paint, with a listener carrying that position added
        // first.
        getPlayerFragment().addPlayerListener(new ProgressSeekListener2(this, addedEndPos));
        getPlayerFragment().seekPreview(addedEndPos);
    }

    public void reportPaints() {
        if (magicPaintSeekView.hasVisibleItems()) {
            EditStatistics.reportMagicPaintConfirm(magicPaintSeekView.getAllAddedPaintNameAndNum()
                    , magicPaintSeekView.getAllAddedPaintIdAndNum());
        }
    }

    public void resetMagicPaint() {
        magicPaintSeekView.showCursor();
        seekBar.dimThumb();
        ((ShadowImageView) playButtonContainer.getChildAt(0)).showShadow();
    }

    public void resetSeekViews() {
        magicPaintSeekView.hideCursor();
        seekBar.highlightThumb();
        ((ShadowImageView) playButtonContainer.getChildAt(0)).hideShadow();
    }

    public void restoreGlitchSeek() {
        // Adds the current glitch record at the present playback time.
        glitchSeekView.addGlitch(this.getPlayerFragment().getPlaybackTime(),
                GlitchFilterManager.INSTANCE.getCurRecord().getGlitch());
    }

    public void restoreMagicPaintSeek() {
        magicPaintSeekView.stopHighlight();
        magicPaintSeekView.addPaint(getPlayerFragment().getPlaybackTime()
                , getEditorModule().getMagicFragment().getSelectedMaterial());
    }

    public boolean isDragging() {
        return isDragging;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    /**
     * Rounds the quotient up through float, so 7 and 2 give 3.5 and then 4. A float holds ints
     * exactly only up to 16777216, and a zero divisor yields Infinity, which the cast turns into
     * Integer.MAX_VALUE for a positive dividend.
     */
    final int divideCeil(int dividend, int divisor) {
        return (int) Math.ceil(((float)dividend)/divisor);
    }

    public void setThumbnails(List<Bitmap> list) {
        thumbnailBar.setThumbnailBitmap(list);
    }

    public void seekTo(int position, boolean isEventFromSeekBar) {
        // Only one bar is moved: the seek bar when the flag is true, the progress controller
        // otherwise. The player, if present, then gets a ProgressTickListener with the target
        // before the seek.
        if (isEventFromSeekBar) {
            seekBar.setProgress(position);
        } else {
            progressController.setPosition(position);
        }
        if (getPlayerFragment() != null) {
            getPlayerFragment().addPlayerListener(new ProgressTickListener(this, position));
            getPlayerFragment().seekPreview(position);
        }
    }

    public void setRange(int start, int end) {
        // Both bars share the same start and end.
        progressController.setRange(start, end);
        seekBar.setRange(start, end);
    }

    /** While disabled the seek bar takes no touches (a panel such as duration or text holds it). */
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchBlocked() {
        return !touchEnabled;
    }

    public void setRootVisible(boolean visible) {
        if (visible) {
            rootView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the panel keeps its space in the layout.
            rootView.setVisibility(View.INVISIBLE);
        }
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        // Simple mode shows the controller and hides the thumbnail layout; full mode does the
        // reverse.
        progressController.setLayoutVisibility(simpleMode ? View.VISIBLE: View.INVISIBLE);
        thumbLayout.setVisibility(simpleMode ? View.INVISIBLE: View.VISIBLE);
        View view;
        if (simpleMode) {
            view = rootView;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // getDimension returns pixels as a float, which the int cast truncates.
            layoutParams.height = (int) getActivity().getResources().getDimension(R.dimen.video_edit_simple_progress_bar_height);
            layoutParams.bottomMargin = (int) getActivity().getResources().getDimension(R.dimen.video_edit_simple_progress_bar_top_margin);
            layoutParams.topMargin = 0;
            view.setLayoutParams(layoutParams);
        } else {
            view = rootView;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.height = (int) getActivity().getResources().getDimension(R.dimen.video_edit_progress_layout_height);
            params.topMargin = (int) getActivity().getResources().getDimension(R.dimen.video_edit_complicate_progress_bar_half_height);
            params.bottomMargin = 0;
            view.setLayoutParams(params);
        }
        // The magic panel is checked first, so if both panels were visible the magic layout would
        // win; each branch returns after fixing its own layout.
        if (getEditorModule().getMagicFragment().isVisible()) {
            magicPaintSeekView.setVisibility(View.VISIBLE);
            glitchSeekView.setVisibility(View.INVISIBLE);
            playButtonContainer.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbnailBar.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);
            // addRule with 0 clears ALIGN_PARENT_START, so the strip falls back to its other
            // rules.
            lp.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
            thumbnailBar.setLayoutParams(lp);
            return;
        }
        if (getEditorModule().getGlitchFragment().isVisible()) {
            glitchSeekView.setVisibility(View.VISIBLE);
            magicPaintSeekView.setVisibility(View.INVISIBLE);
            playButtonContainer.setVisibility(View.GONE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) thumbnailBar.getLayoutParams();
            // 13 dp on each side, converted to pixels for the current density.
            lp.setMargins(DensityUtils.dp2px(VideoApplication.getInstance(), 13),0,DensityUtils.dp2px(VideoApplication.getInstance(), 13),
                    0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            thumbnailBar.setLayoutParams(lp);
            return;
        }
        // Neither panel is visible, so both tracks are hidden and the strip's margins and start
        // rule are cleared.
        magicPaintSeekView.setVisibility(View.INVISIBLE);
        glitchSeekView.setVisibility(View.INVISIBLE);
        playButtonContainer.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) thumbnailBar.getLayoutParams();
        layoutParams2.setMargins(0, 0, 0, 0);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_START, 0);
        thumbnailBar.setLayoutParams(layoutParams2);
    }

    // Names the panels use for the members above.
    public void setMinimized(boolean minimized) { setSimpleMode(minimized); }
    public void setAdjustVisible(boolean simple) { setSimpleMode(simple); }
    public boolean isSubPanelShowing() { return isMagicPaintAdded(); }
    public void hideSubPanel() { stopMagicPaint(); }
    public void resetSelection() { reportAndClearPaints(); }
    public void applyChanges() { restoreMagicPaintSeek(); }
    public void refreshProgress() { confirmPaintIcon(); }
    public void resetProgress() { cancelTimer(); }
    public void removeSegment(int position) { seekAll(position); }
    public void hideProgressBar() { setRootVisible(false); }
    public void closeSlider() { setRootVisible(true); }
    public void setProgressEnabled(boolean enabled) { setTouchEnabled(enabled); }
    public void setMenuVisible(boolean visible) { setTouchEnabled(visible); }
    /**
     * Inverted: entering sticker mode disables seek-bar touches.
     */
    public void setStickerMode(boolean stickerMode) { setTouchEnabled(!stickerMode); }
    public void setTimelineEnabled(boolean enabled) { setTouchEnabled(enabled); }
    public void refreshTimeline() { refreshDuration(); }

    /**
     * Unlike seekTo, this assumes the player fragment is present, and it updates both bars,
     * stickers and text before seeking.
     */
    public void seekAll(int position) {
        progressController.setPosition(position);
        seekBar.setProgress(position);
        getEditorPanel().getEmojiEditFragment().updateStickerVisibility(position);
        getEditorPanel().getTextEditFragment().updateTextVisibility(position);
        getPlayerFragment().seekPreview(position);
    }

    @Override
    public void onBufferingUpdate(int position) {
        super.onBufferingUpdate(position);
        progressController.setPosition(position);
        seekBar.setProgress(position);
        MagicGifManager.getInstance().updateFrames(position);
        if (MagicGifManager.getInstance().isBusy()) {
            this.magicPaintSeekView.extendLastPaint(position);
        }
        getEditorPanel().getEmojiEditFragment().updateStickerVisibility(position);
        getEditorPanel().getTextEditFragment().updateTextVisibility(position);
        if (GlitchFilterManager.INSTANCE.getPreviewEnabled()) {
            this.glitchSeekView.extendLastGlitch(position);
        }
    }

    boolean magicVisible;

    @Override
    public void onRenderStart() {
        super.onRenderStart();
        // While the magic panel is visible, GIF playback is switched on and its views are
        // refreshed as rendering starts.
        if (getEditorModule().getMagicFragment().isVisible()) {
            MagicGifManager.getInstance().setPlaying(true);
            MagicGifManager.getInstance().refreshViews();
            magicVisible = true;
        }
        // In full mode, a visible panel switches to the play drawable when rendering starts.
        if (isVisible() && !isSimpleMode()) {
            ((ImageView) playButtonContainer.getChildAt(0)).setImageResource(R.drawable.common_seek_play);
        }
    }

    private void setupSeekBars() {
        magicPaintSeekView.setVideoDuration((VideoEditDataManager.getInstance().getTotalDurationMs()));
        glitchSeekView.setVideoDuration((VideoEditDataManager.getInstance().getTotalDurationMs()));
        playButtonContainer.setOnClickListener(new ProgressClickListener(this));
        progressController.setDuration(VideoEditDataManager.getInstance().getTotalDurationMs());
        // The initial range covers only the first clip, cast to int; onActivityCreated widens it
        // afterwards.
        progressController.setRange(0, (int) getPlayerFragment().getFirstClip().getMedia().getDuration());
        progressController.setExternalListener(new ProgressSeekListener(this));
        seekBar.setMax((int) getPlayerFragment().getFirstClip().getMedia().getDuration());
        seekBar.setRange(0, (int) getPlayerFragment().getFirstClip().getMedia().getDuration());
        seekBar.setOnSeekBarChangeListener(new ProgressTouchListener(this));
        // Padding is zeroed below Lollipop only.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            seekBar.setPadding(0, 0, 0, 0);
        }
    }

    public void showPlayIcon() {
        ((ImageView) playButtonContainer.getChildAt(0)).setImageResource(R.drawable.common_pause_play);
    }

    /**
     * Touches are not intercepted while touch is disabled, a magic paint is being added or this
     * panel is not visible.
     */
    @Override
    public boolean intercept(MotionEvent event) {
        if (!touchEnabled || getProgressFragment().isMagicPaintAdded()) {
            return false;
        }
        // A hidden panel takes no touches even while touch is enabled.
        if (rootView != null && rootView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Touches inside the seek bar's screen area are forwarded to it in its own coordinates
        int[] xy = new int[2];
        // Bounds are taken in screen coordinates so they can be compared with getRawX and getRawY;
        // both edges count as inside.
        seekBar.getLocationOnScreen(xy);
        int startX = xy[0];
        int startY = xy[1];
        int endX = startX + seekBar.getWidth();
        int endY = startY + seekBar.getHeight();
        if (event.getRawX() >= ((float) startX) && event.getRawX() <= ((float) endX)) {
            if (event.getRawY() >= ((float) startY) && event.getRawY() <= ((float) endY)) {
                // Actions other than down are forwarded only while a drag begun inside the bar is
                // active; a move that enters the bar without a down is ignored.
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    if (!isDragging) {
                        return false;
                    }
                }
                // x becomes relative to the bar's left edge: raw 340 on a bar starting at 100
                // gives 240.
                float newX = event.getRawX() - ((float) startX);
                float newY = startY + seekBar.getWidth() / 2.0F;
                MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(), event.getEventTime(), event.getAction(), newX, newY, event.getMetaState());
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDragging = true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    isDragging = false;
                }
                // The bar sees the obtained copy, and whether it handled the copy is returned to
                // the activity.
                return seekBar.onTouchEvent(newEvent);
            }
        }
        // An up outside the bar still ends the drag so the next down starts clean.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isDragging = false;
        }
        return false;
    }

    @Override
    public void onStart2() {
        super.onStart2();
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        ((ImageView) playButtonContainer.getChildAt(0)).setImageResource(R.drawable.common_seek_play);
        // If the glitch view reports a just-added glitch, its display glitches are merged when
        // playback completes.
        if (glitchSeekView.isJustAdded()) {
            glitchSeekView.mergeDisplayGlitches();
        }
    }

    /**
     * Holds the fragment only weakly, so loading thumbnails does not keep it alive, and hands the
     * bitmaps to the main thread through ThumbnailUpdateTask.
     */
    static class WeakThumbnailCallback implements BitmapCallbacks.PlaybackListener {
        WeakReference<VideoEditProgressFragment> activityRef;

        WeakThumbnailCallback(WeakReference<VideoEditProgressFragment> ref) {
            activityRef = ref;
        }

        @Override
        public void onThumbnailsLoaded(List<Bitmap> list) {
            TaskRunner.postToMain(new ThumbnailUpdateTask(this, list));
        }
    }
}
