/*
 * Bottom tool bar of the video editor that opens the ratio, filter, sticker, text, background and
 * glitch panels. onCreateView inflates the layout and binds every tool view to onClick.
 * onActivityCreated then starts a background TextDataLoader and the magic-material loading, and
 * may auto-tap a tool based on the activity's entry code. The sticker and text panels need preview
 * data first, so a tap that comes before loading finishes sets a pending flag and shows an
 * overlay; the loader later sets the loaded flag and replays the tap. Opening a panel hides the
 * top fragment, and the direct ratio path, filter and background also pause and lock the player.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentActivity;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.background.VideoEditBackgroundFragment;
import com.prirorix.imoviemaker.module.edit.filter.VideoEditFilterFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.glitch.ui.VideoEditGlitchFragment;
import com.prirorix.imoviemaker.module.edit.ratio.VideoEditRatioFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoEditStickerFragment;
import com.prirorix.imoviemaker.module.edit.sticker.fragment.VideoStickerDetailFragment;
import com.prirorix.imoviemaker.module.edit.text.fragment.VideoEditTextFragment;
import com.prirorix.imoviemaker.module.edit.text.fragment.VideoTextDetailFragment;
import com.prirorix.imoviemaker.module.edit.text.view.LoadingOverlay;
import com.prirorix.imoviemaker.utils.ClickFilter;

public class VideoEditVFXFragment extends VideoEditBaseFragment implements View.OnClickListener {
    /**
     * Set when the text tool is tapped before the text previews are ready; TextDataLoader reads it
     * to replay the tap.
     */
    boolean textClickPending = false;
    private ViewGroup rootView;
    /**
     * Plays the same role as textClickPending, for the sticker tool.
     */
    boolean stickerClickPending = false;
    /**
     * Set by entry code 12 when sticker data is not yet loaded, so that the loader taps the
     * sticker tool once the data is ready.
     */
    boolean stickerAutoClick = false;
    private View ratioLayout;
    private View filterLayout;
    private View bgColorLayout;
    private View glitchLayout;
    /**
     * Host activity, set in initData; it is null until onActivityCreated runs, and onClick throws
     * while it is null.
     */
    BaseFragmentActivity activity;
    /**
     * Filters out taps that fall within the 200 ms window given in initData.
     */
    private ClickFilter clickThrottle;
    /**
     * Holds the delayed auto-tap for entry code 7; onDestroyView clears it so the tap cannot fire
     * after the view is gone.
     */
    private final android.os.Handler autoClickHandler = new android.os.Handler();
    View stickerLayout;
    View textLayout;
    /**
     * Written by TextDataLoader on its worker thread and read on the main thread by onClick and
     * onActivityCreated.
     */
    boolean stickerDataLoaded = false;
    boolean textDataLoaded = false;

    /**
     * Needs the activity to be attached: it caches the activity, creates the click filter, and
     * then starts the loader thread and the magic loading.
     */
    private void initData() {
        activity = (BaseFragmentActivity) getActivity();
        clickThrottle = new ClickFilter(200L);
        // The loader runs on its own named thread, so preview rendering happens off the main
        // thread.
        Thread loader = new Thread(new TextDataLoader(this), "---Load sticker and text icon thread---");
        // Preview loading is favoured over other work.
        loader.setPriority(Thread.MAX_PRIORITY);
        loader.start();
        loadMagicEffects();
    }

    /**
     * Initialises the built-in store magic materials, then asks the edit-side manager to load its
     * list, which is reported to MagicListCallback.
     */
    private void loadMagicEffects() {
        com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager.getInstance().initInnerMaterial();
        com.prirorix.imoviemaker.module.edit.magic.MagicMaterialManager.getInstance().loadMaterials(new MagicListCallback(this));
    }

    /**
     * Every tool view routes to onClick, which tells the views apart with equals.
     */
    private void bindClickListeners() {
        ratioLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        bgColorLayout.setOnClickListener(this);
        glitchLayout.setOnClickListener(this);
    }

    /**
     * initData runs first, so that the activity and the click filter exist before any performClick
     * below reaches onClick.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
        String entryPoint = getEditActivity().getEntrance();

        // Entry code 12 reads extra_bundle from the intent. Without is_magic it opens stickers now
        // or, if the previews are not loaded yet, sets stickerAutoClick for the loader.
        if ("12".equals(entryPoint)) {
            Bundle args = getEditActivity().getIntent().getBundleExtra("extra_bundle");
            if (!args.getBoolean("is_magic", false)) {
                if (stickerDataLoaded) {
                    stickerLayout.performClick();
                } else {
                    stickerAutoClick = true;
                }
            } else {
                // A magic item from the store opens the magic-pen panel, which selects the item
                // itself on resume.
                getFragmentManager().beginTransaction().hide(getTopFragment()).commitAllowingStateLoss();
                activity.showFragment(com.prirorix.imoviemaker.module.edit.magic.NewMagicViewFragment.class, null);
            }
        } else if ("8".equals(entryPoint)) {
        } else if ("10".equals(entryPoint)) {
            // Entry code 10 taps the ratio tool at once, and code 15 below does the same for
            // glitch; neither tool needs preview data.
            ratioLayout.performClick();
        } else if ("15".equals(entryPoint)) {
            glitchLayout.performClick();
        } else if ("7".equals(entryPoint)) {
            // Entry code 7 waits 500 ms before tapping stickers and does not check
            // stickerDataLoaded; if the data is still missing, onClick falls back to the pending
            // path.
            autoClickHandler.postDelayed(() -> stickerLayout.performClick(), 500L);
        }
    }

    @Override
    public void onDestroyView() {
        // Removing all callbacks keeps the delayed sticker tap from running on a detached view.
        autoClickHandler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        // Taps that fall inside the throttle window are ignored.
        if (clickThrottle.isFastClick(view)) {
            return;
        }
        // Every branch below needs the activity to show its panel, so a missing or destroyed
        // activity is treated as an error rather than a silent return.
        if (activity == null || activity.isDestroyed()) {
            throw new IllegalStateException("Activity is destroyed.");
        }

        if (view.equals(ratioLayout)) {
            // When the player reports an animated background or music, ratio goes through the top
            // fragment's export step with the view tagged Ratio; otherwise the ratio panel opens
            // directly.
            if (getPlayerFragment().hasAnimBgOrMusic()) {
                view.setTag("Ratio");
                getTopFragment().startPreformExport(view);
            } else {
                // The player is paused and locked and the top fragment is hidden before the panel
                // is shown; the progress fragment then switches to simple mode.
                getPlayerFragment().pausePlayer();
                getPlayerFragment().setControlsHidden(true);
                getPlayerFragment().setClipSelectDisabled(true);
                getPlayerFragment().setGestureLocked(true);
                getFragmentManager().beginTransaction().hide(getTopFragment()).commitAllowingStateLoss();
                activity.showFragment(VideoEditRatioFragment.class, null);
                getProgressFragment().setSimpleMode(true);
            }
            EditStatistics.reportRatioClick(getEditActivity().getEntrance());

        } else if(view.equals(filterLayout)){
            // Follows the same sequence as the direct ratio path, for the filter panel, and adds a
            // rate-manager report with false.
            getPlayerFragment().pausePlayer();
            getPlayerFragment().setControlsHidden(true);
            getPlayerFragment().setClipSelectDisabled(true);
            getPlayerFragment().setGestureLocked(true);
            getFragmentManager().beginTransaction().hide(getTopFragment()).commitAllowingStateLoss();
            activity.showFragment(VideoEditFilterFragment.class, null);
            getProgressFragment().setSimpleMode(true);
            EditStatistics.reportFilterClick(getEditActivity().getEntrance());
            com.prirorix.imoviemaker.module.rate.GpRateManager.getInstance().reportUnlockState(false);
        } else if(view.equals(textLayout)){
            // Any text selection is cleared before either branch runs, including the pending one.
            getEditorPanel().getTextEditFragment().clearSelection();
            if(!textDataLoaded){
                // Text previews are still loading; the loader clicks again when done
                textClickPending = true;
                getPlayerFragment().pausePlayer();
                // Playback is paused while the overlay covers the player during loading.
                LoadingOverlay.getInstance(VideoApplication.getInstance())
                    .show(getPlayerFragment().getRootLayout(),null);
            } else {
                // If text items exist, the detail panel opens and detail mode is set; if there are
                // none, the edit panel opens and touch on the progress bar is disabled.
                if (getEditorPanel().getTextEditFragment().getTextCount() != 0) {
                    EditStatistics.reportTextDetailShow("1");
                    EditStatistics.reportTextEnter(getEditActivity().getEntranceCode(),"2");
                    activity.showFragment(VideoTextDetailFragment.class,null);
                    getEditorPanel().getTextEditFragment().setDetailMode(true);
                } else {
                    EditStatistics.reportTextEditShow("1");
                    EditStatistics.reportTextEnter(getEditActivity().getEntranceCode(),"1");
                    activity.showFragment(VideoEditTextFragment.class,null);
                    getProgressFragment().setTouchEnabled(false);
                }
                // The top fragment is hidden only in the loaded branch, after the panel has been
                // shown.
                getFragmentManager().beginTransaction().hide(getTopFragment()).commitAllowingStateLoss();
            }
        } else if(view.equals(stickerLayout)){
            if(!stickerDataLoaded){
                // Sticker previews are still loading; the loader clicks again when done
                stickerClickPending = true;
                getPlayerFragment().pausePlayer();
                LoadingOverlay.getInstance(VideoApplication.getInstance())
                    .show(getPlayerFragment().getRootLayout(),null);
            } else {
                // Existing stickers, counted as child views of the emoji edit fragment, select the
                // detail panel; otherwise the sticker edit panel opens.
                if (getEditorPanel().getEmojiEditFragment().getViewChildCount() != 0) {
                    EditStatistics.reportStickerDetailShow("1");
                    EditStatistics.reportStickerEnter(getEditActivity().getEntranceCode(),"2");
                    activity.showFragment(VideoStickerDetailFragment.class,null);
                } else {
                    EditStatistics.reportStickerEditShow("1");
                    EditStatistics.reportStickerEnter(getEditActivity().getEntranceCode(),"1");
                    activity.showFragment(VideoEditStickerFragment.class,null);
                    getProgressFragment().setTouchEnabled(false);
                }
                getFragmentManager().beginTransaction().hide(getTopFragment()).commitAllowingStateLoss();
            }
        } else if(view.equals(bgColorLayout)){
            // Background follows the filter sequence, but locks gestures first.
            getPlayerFragment().pausePlayer();
            getPlayerFragment().setGestureLocked(true);
            getPlayerFragment().setControlsHidden(true);
            getPlayerFragment().setClipSelectDisabled(true);
            getFragmentManager().beginTransaction().hide(getTopFragment()).commitAllowingStateLoss();
            activity.showFragment(VideoEditBackgroundFragment.class, null);
            getProgressFragment().setSimpleMode(true);
            EditStatistics.reportBackgroundClick(getEditActivity().getEntrance());

        } else if (view.equals(glitchLayout)){
            // Glitch looks up the top fragment by its container id through the support manager
            // instead of calling getTopFragment, and it leaves the player untouched.
            android.support.v4.app.Fragment topFrag = activity.getSupportFragmentManager().findFragmentById(R.id.activity_edit_top_fragment);
            activity.getSupportFragmentManager().beginTransaction().hide(topFrag).commitAllowingStateLoss();
            activity.showFragment(VideoEditGlitchFragment.class, null);
            com.prirorix.imoviemaker.module.edit.glitch.GlitchStats.reportEnter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views are looked up once here; bindClickListeners must follow, and onActivityCreated
        // relies on these views for its auto-taps.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_video_edit_vfx, container, false);
        ratioLayout = rootView.findViewById(R.id.fragment_video_edit_tool_ratio_layout);
        filterLayout = rootView.findViewById(R.id.fragment_video_edit_tool_filter_layout);
        stickerLayout = rootView.findViewById(R.id.fragment_video_edit_tool_sticker_layout);
        textLayout = rootView.findViewById(R.id.fragment_video_edit_tool_text_layout);
        bgColorLayout = rootView.findViewById(R.id.fragment_video_edit_tool_bgcolor_layout);
        glitchLayout = rootView.findViewById(R.id.fragment_video_edit_tool_glitch_layout);
        bindClickListeners();
        return rootView;
    }
}
