/*
 * Hosts the magic-effect panel of the video editor: a horizontal list of magic materials with
 * confirm and delete buttons, plus undo and resize sub-panels inflated from ViewStubs on the first
 * forced MagicGifEvent. Showing or hiding the fragment drives onShowPanel and onHidePanel, which
 * pause playback or hand player control back, switch the adapter's select mode and toggle
 * MagicGifManager animation. Material lists arrive through setMaterials, and download progress and
 * GIF events through EventBus. MagicInterceptListener and MagicTouchListener share
 * pendingTouchIntercept, so a touch above the panel can close an open sub-panel without reaching
 * the views underneath.
 */
package com.prirorix.imoviemaker.module.edit.magic;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.base.adapter.BaseGridLayoutManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.ui.scale.ScaleFrameLayout;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.model.MagicGifEndEvent;
import com.prirorix.imoviemaker.module.edit.view.GuideLayoutBottom;
import com.prirorix.imoviemaker.module.edit.view.GuideLayoutTop;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;
import com.prirorix.imoviemaker.preference.PreferenceStore;
import com.prirorix.imoviemaker.tools.av.play.RuptChildConstrainLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewMagicViewFragment extends VideoEditBaseFragment implements NewMagicScaleSeekbar.ScaleProgressListener {
    RuptChildConstrainLayout paintTopLayout;
    private View rootView;
    RecyclerView recyclerView;
    ViewGroup panelTitle;
    ViewGroup undoTitle;
    ViewGroup resizeTitle;
    ViewGroup panelContent;
    ViewGroup undoContent;
    ViewGroup resizeContent;
    MagicPaintAdapter adapter;
    /**
     * Starts empty. initPanel builds a default list only if setMaterials has not already supplied
     * one.
     */
    List<MagicGifViewBean> materials = new ArrayList<>();
    private ScaleFrameLayout undoYesButton;
    ScaleFrameLayout undoNoButton;
    NewMagicScaleSeekbar resizeSeekbar;
    ScaleFrameLayout confirmButton;
    ScaleFrameLayout deleteButton;
    private ScaleFrameLayout scaleButton;
    ScaleFrameLayout resizeConfirmButton;
    /**
     * Set once onCreateView has found the views; closeSubPanel checks it before it touches the
     * progress fragment.
     */
    private boolean initialized;
    /**
     * A pending request, set by onShowPanel for entrances "5" and "12", to show the first-run
     * guide with its icon hidden on the next forced MagicGifEvent.
     */
    private boolean showGuide;
    GuideLayoutTop paintView;
    RelativeLayout guideView;
    /**
     * Keeps onResume from auto-selecting the intent's material again once the selection has landed
     * in this list.
     */
    private boolean magicAutoSelected;
    private PreferenceStore prefs;

    VideoEditActivity activity;
    /**
     * Chooses which statistics are sent: select events go to onMagicEditSelect instead of
     * onMagicSelect, scale changes are reported only in edit mode, and apply is reported only
     * outside it. The flag is also passed to resetCount on hide.
     */
    boolean isEditMode = false;
    /**
     * Set by MagicInterceptListener when a touch has closed a panel; MagicTouchListener clears it
     * and consumes that touch.
     */
    boolean pendingTouchIntercept;
    /**
     * Read from the "need_select" argument. When that is false, MarkNeedSelectRunnable turns the
     * flag true later, from the view's queue.
     */
    boolean needSelect;

    /**
     * Switches back to the main material list and hides both sub-panels. In this class,
     * undoContent and resizeContent are assigned only by initUndoPanel and initResizePanel, so
     * those must have run first.
     */
    public void showPanelTitle() {
        getPlayerFragment().setPanelVisible(true);

        panelTitle.setVisibility(View.VISIBLE);
        undoTitle.setVisibility(View.GONE);
        panelContent.setVisibility(View.VISIBLE);
        resizeTitle.setVisibility(View.GONE);
        resizeContent.setVisibility(View.GONE);
        undoContent.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = (VideoEditActivity) getActivity();
        rootView = inflater.inflate(R.layout.edit_magic_layout, container, false);
        prefs = AppHolder.getInstance().getPreferences();
        // The views are looked up before initialized is set, so closeSubPanel does nothing until
        // the layout exists.
        initPanel();
        initialized = true;

        Bundle args = getArguments();
        // Without arguments, needSelect keeps its value and nothing is posted.
        if (args != null) {
            needSelect = args.getBoolean("need_select");
            if (!needSelect) {
                rootView.post(new MarkNeedSelectRunnable(this));
            }
        }
        // While the panel is open, the progress bar is full size and the player ignores touches.
        getProgressFragment().setMinimized(false);
        getPlayerFragment().setTouchEnabled(false);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration spans onCreate to onDestroy, which is wider than the view's lifetime,
        // so events can arrive while the fragment is hidden.
        EventBusHelper.register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both listeners act on the activity's parent layout. They share pendingTouchIntercept
        // with this fragment and click undoNoButton or resizeConfirmButton.
        activity.getParentLayout().setOnTouchListener(new MagicTouchListener(this));
        activity.getParentLayout().setIsNeedInterceptListener(new MagicInterceptListener(this));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seekbar progress maps linearly to a scale of 0.2 + progress / 62.2: progress 0 gives 0.2
        // and progress 50 gives about 1.00. The same value goes to the live manager and to the
        // preview.
        MagicGifManager.getInstance().setScale(0.2f + progress / 62.2f);
        getEditorPanel().getGifFragment().setPreviewScale(0.2f + progress / 62.2f);

        // The reported value leaves out the 0.2 offset, so progress 50 is logged as about 0.80.
        if (isEditMode && fromUser) {
            EditStatistics.onMagicScale(String.valueOf(progress / 62.2f));
        }


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    protected boolean onBackPressed() {
        // While visible, back always returns true and closes one layer per press: first an
        // attached guide, then the resize panel through its confirm button, then the undo panel
        // through its No button, and finally the whole fragment.
        if (isVisible()) {
            if (removeGuideViews() != -1) {
                return true;
            }
            if (resizeTitle.getVisibility() == View.VISIBLE) {
                resizeConfirmButton.performClick();
                return true;
            }
            if (undoTitle.getVisibility() == View.VISIBLE) {

                undoNoButton.performClick();
                return true;
            }
            // When the transaction runs, hiding leads through onHiddenChanged to onHidePanel.
            // Playback resumes only if MagicGifManager reports that it is playing.
            getFragmentManager().beginTransaction().hide(NewMagicViewFragment.this).commitAllowingStateLoss();
            getProgressFragment().setMinimized(true);
            if (MagicGifManager.getInstance().isPlaying()) {
                getPlayerFragment().resumePlayer();
            }
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidePanel();
        } else {
            onShowPanel();
        }
    }

    /**
     * Returns true only when a sub-panel was showing and has been told to hide. Before
     * onCreateView finishes, it always returns false.
     */
    public boolean closeSubPanel() {
        if (initialized) {
            if (getProgressFragment().isSubPanelShowing()) {
                getProgressFragment().hideSubPanel();
                return true;
            }
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgressEvent(MaterialDownloadEvent event) {
        if (event == null) {
            return;
        }
        // Progress that arrives while the fragment is hidden, or before the adapter exists, is
        // dropped rather than queued.
        if (!isHidden()) {
            if (adapter != null) {
                adapter.updateDownloadState(event.getId(), event.getState(), event.getProgress());
            }
        }
    }

    /**
     * Runs from ShowPanelRunnable after view creation, and again from onHiddenChanged each time
     * the fragment is shown.
     */
    final void onShowPanel() {
        getPlayerFragment().pausePlayer();
        getPlayerFragment().setControlEnabled(false);
        adapter.setSelectMode(false);
        // The first-run preference is cleared before any guide is shown, even when activity is
        // null and nothing appears, so the guide is offered only while the stored flag is still
        // true.
        boolean isFirstEnterMagic = prefs.getBoolean("first_magic_effect_guide", true);
        if (isFirstEnterMagic) {
            prefs.putBoolean("first_magic_effect_guide", false);
            if (activity != null) {
                // For entrances "5" and "12", the guide waits for the first forced MagicGifEvent;
                // other entrances post GuideAnimationTask on the recycler view.
                if ("5".equals(activity.getEntrance()) || "12".equals(activity.getEntrance())) {
                    showGuide = true;
                } else {
                    showGuideDelayed();
                }
            }

        }
        MagicGifManager.getInstance().setAnimating(true);

        getProgressFragment().setMinimized(false);
        // The delete button is zoomable and shows its active icon only when MagicGifManager has
        // active views.
        if (MagicGifManager.getInstance().countActiveViews() != 0) {
            deleteButton.setNeedZoom(true);
            ((ImageView) deleteButton.getChildAt(0)).setImageResource(R.drawable.panels_undo);
        } else {
            deleteButton.setNeedZoom(false);
            ((ImageView) deleteButton.getChildAt(0)).setImageResource(R.drawable.panels_undo_off);
        }


        // Entrance codes are translated for statistics: "1" to "4" pass through, "12" becomes "5",
        // and "8" to "11" become "6" to "9". Any other value, including "5", sends nothing.
        String entrance = activity.getEntrance();
        if ("1".equals(entrance)) {
            EditStatistics.onMagicEnter("1");
        } else if ("2".equals(entrance)) {
            EditStatistics.onMagicEnter("2");
        } else if ("3".equals(entrance)) {
            EditStatistics.onMagicEnter("3");
        } else if ("4".equals(entrance)) {
            EditStatistics.onMagicEnter("4");
        } else if ("12".equals(entrance)) {
            EditStatistics.onMagicEnter("5");
        } else if ("8".equals(entrance)) {
            EditStatistics.onMagicEnter("6");
        } else if ("9".equals(entrance)) {
            EditStatistics.onMagicEnter("7");
        } else if ("10".equals(entrance)) {
            EditStatistics.onMagicEnter("8");
        } else if ("11".equals(entrance)) {
            EditStatistics.onMagicEnter("9");
        }


    }

    private void showGuideDelayed() {
        // Posting defers GuideAnimationTask until the recycler view's queue runs it, instead of
        // running it inside onShowPanel.
        recyclerView.post(new GuideAnimationTask(this));
    }

    /**
     * Reverses onShowPanel. It returns control to the player, puts the adapter into select mode,
     * stops MagicGifManager animating, resets its count with isEditMode and clears its stored
     * scales.
     */
    private void onHidePanel() {

        if (!getPlayerFragment().isControlEnabled()) {
            getPlayerFragment().setControlEnabled(true);
        }

        adapter.setSelectMode(true);
        MagicGifManager.getInstance().setAnimating(false);
        MagicGifManager.getInstance().resetCount(isEditMode);
        MagicGifManager.getInstance().clearScales();

        getProgressFragment().resetSelection();
        getProgressFragment().setMinimized(true);

        // scaleButton is assigned only when the resize stub is inflated, so it is null until the
        // first forced MagicGifEvent.
        if (scaleButton != null) {
            scaleButton.setNeedZoom(false);
            ((ImageView) scaleButton.getChildAt(0)).setImageResource(R.drawable.ic_launcher);
        }

        Fragment topPanelFragment = activity.getSupportFragmentManager().findFragmentById(R.id.activity_edit_top_fragment);
        // commitAllowingStateLoss keeps this transaction from throwing if it runs after the
        // activity has saved its state.
        activity.getSupportFragmentManager().beginTransaction().show(topPanelFragment).commitAllowingStateLoss();
        resetMaterialStates();
    }

    /**
     * Clears every selection. The material with id "6008" also has its paths rebuilt and its local
     * files reloaded, and then the whole list is redrawn.
     */
    private void resetMaterialStates() {
        for (MagicGifViewBean material : materials) {
            material.setSelected(false);
            if (material.getPaintIdString().equals("6008")) {
                material.initPaths();
                material.loadLocalFiles();
            }
        }
        adapter.notifyDataSetChanged();
    }

    private int removeGuideViews() {
        // indexOfChild gives -1 for a missing child, and -1 ANDed with any index gives that index,
        // so the result is -1 only when neither guide view is attached. For example, indices 2 and
        // 3 give 2, and -1 and 4 give 4. Any other result removes both views; removeView on a view
        // that isn't a child does nothing.
        int state = activity.getParentLayout().indexOfChild(paintView) & activity.getParentLayout().indexOfChild(guideView);
        if (state != -1) {
            activity.getParentLayout().removeView(paintView);
            activity.getParentLayout().removeView(guideView);
        }
        return state;
    }

    /**
     * activity must already be set, because the layout manager and the adapter are built from it
     * and the adapter also receives the parent layout.
     */
    private void initPanel() {
        panelTitle = rootView.findViewById(R.id.frag_magic_panel_title);
        undoTitle = rootView.findViewById(R.id.frag_magic_undo_title);
        resizeTitle = rootView.findViewById(R.id.frag_magic_resize_title);


        panelContent = rootView.findViewById(R.id.frag_magic_panel_content);
        paintTopLayout = rootView.findViewById(R.id.rl_magic_paint_top);
        recyclerView = rootView.findViewById(R.id.magic_paint_recyclerview);
        BaseGridLayoutManager layoutManager = new BaseGridLayoutManager(activity, 1, GridLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.setHasFixedSize(true);
        // createMaterialList(8) runs only when nothing has been supplied, so a list given earlier
        // through setMaterials is kept.
        if (materials != null && materials.isEmpty()) {
            materials = MagicMaterialManager.getInstance().createMaterialList(8);
        }
        adapter = new MagicPaintAdapter(new WeakReference<>(activity), materials, activity.getParentLayout());
        recyclerView.setAdapter(adapter);
        confirmButton = rootView.findViewById(R.id.magic_paint_comfirm);
        confirmButton.setOnClickListener(new MagicHideFragmentClickListener(this));
        deleteButton = rootView.findViewById(R.id.magic_paint_delete);
        deleteButton.setNeedZoom(false);
        deleteButton.setOnClickListener(new MagicApplyClickListener(this));
    }

    /**
     * Returns the first selected entry, or the first entry when none is selected. An empty list
     * makes materials.get(0) throw IndexOutOfBoundsException.
     */
    public MagicGifViewBean getSelectedMaterial() {
        for (int i = 0; i < materials.size(); i++) {
            MagicGifViewBean materialBean = materials.get(i);
            if (materialBean.isSelected()) {
                return materialBean;
            }
        }
        return materials.get(0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onShowPanel is posted, so it runs after this method returns and the click listeners
        // below are in place.
        view.post(new ShowPanelRunnable(this));
        panelContent.setOnClickListener(new MagicFragmentOnClickListener(this));
        panelTitle.setOnClickListener(new MagicFragmentSecondOnClickListener(this));
        resizeTitle.setOnClickListener(new MagicFragmentThirdOnClickListener(this));
        undoTitle.setOnClickListener(new MagicFragmentFourthOnClickListener(this));

    }

    public void applyMagic() {

        if (!isEditMode) {
            EditStatistics.onMagicApply(getSelectedMaterial().getPaintName(), getSelectedMaterial().getPaintIdString(), activity.getEntrance().equals("5"));
        }
        // If applyChanges throws, the exception is printed and resumePlayer is skipped; nothing is
        // rethrown.
        try {
            getProgressFragment().applyChanges();
            getPlayerFragment().resumePlayer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-selection runs only for entrance "12" and until it succeeds. The intent must carry
        // "extra_bundle", and material_id is 0 when that key is missing.
        if ("12".equals(getEditActivity().getEntrance()) && !magicAutoSelected) {
            //魔法镜自动选中
            long materialId = getEditActivity().getIntent().getBundleExtra("extra_bundle").getLong("material_id");
            if (getEditActivity().getIntent().getBundleExtra("extra_bundle").getBoolean("is_magic", false)) {
                MagicGifViewBean autoSelectBean = MagicMaterialManager.getInstance().findSelectedMaterial(String.valueOf(materialId));
                // A material that MagicMaterialManager does not yet hold as selected is selected
                // there first and then looked up again. If that selection fails, nothing is
                // applied.
                if (autoSelectBean == null) {
                    if (MagicMaterialManager.getInstance().selectMaterial(String.valueOf(materialId))) {
                        autoSelectBean = MagicMaterialManager.getInstance().findSelectedMaterial(String.valueOf(materialId));
                    }
                }
                if (autoSelectBean != null) {
                    autoSelectBean.setSelected(true);
                    autoSelectBean.loadLocalFiles();
                    MagicGifManager.getInstance().selectMaterial(autoSelectBean, getEditActivity().getParentLayout());
                    // magicAutoSelected is set only when the bean is in this fragment's list, so a
                    // material found elsewhere is applied again on the next resume.
                    if (materials.indexOf(autoSelectBean) != -1) {
                        recyclerView.smoothScrollToPosition(materials.indexOf(autoSelectBean));
                        magicAutoSelected = true;
                    }
                }
            }
        }
        FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.MAGIC);


    }

    @Override
    public void onPause() {
        super.onPause();
        // An open undo prompt is cancelled through its No button, so it is not left open while the
        // fragment is paused.
        if (undoTitle.getVisibility() == View.VISIBLE) {
            undoNoButton.performClick();
        }
        FunctionUsingManager.getInstance().stopTiming(FunctionUsingManager.FunctionType.MAGIC);
    }

    /**
     * Called on MagicGifEndEvent. It pauses playback and puts the delete button in its zoomable,
     * active state, and does nothing without a player fragment.
     */
    public void refreshPreview() {

        if (getPlayerFragment() != null) {
            getPlayerFragment().pausePlayer();
            deleteButton.setNeedZoom(true);
            ((ImageView) deleteButton.getChildAt(0)).setImageResource(R.drawable.panels_undo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MagicGifEndEvent event) {
        refreshPreview();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MagicGifManager.MagicGifEvent event) {
        // Only forced events are handled; non-forced ones are ignored.
        if (event.isForce()) {

            getPlayerFragment().pausePlayer();
            if (!isEditMode) {
                EditStatistics.onMagicSelect(event.getName(), event.getId(), activity.getEntrance().equals("5"));
            }
            if (isEditMode) {
                EditStatistics.onMagicEditSelect(event.getName(), event.getId());
            }
            getEditorPanel().getGifFragment().setPreviewScale(MagicGifManager.getInstance().getCurrentScale());
            // Inflating a ViewStub removes it from the hierarchy, so later lookups no longer find
            // it and each sub-panel is set up once. The resize stub must be handled before the
            // scaleButton calls below, because initResizePanel assigns scaleButton.
            ViewStub undoStub = (ViewStub) findView(R.id.view_stub_magic_undo_layout);
            if (undoStub != null) {
                undoStub.inflate();
                initUndoPanel();
            }
            ViewStub resizeStub = (ViewStub) findView(R.id.view_stub_magic_resize_layout);
            if (resizeStub != null) {
                resizeStub.inflate();
                initResizePanel();
            }
            scaleButton.setNeedZoom(true);
            ((ImageView) scaleButton.getChildAt(0)).setImageResource(R.drawable.ic_launcher);
            // A pending first-run guide is shown with its icon hidden. Otherwise, an attached
            // paintView is detached and the guide is rebuilt with its icon visible.
            if (showGuide) {
                showGuide = false;
                showGuide(true);
            } else {
                if (paintView != null) {
                    if (paintView.getParent() != null) {
                        ((ViewGroup) paintView.getParent()).removeView(paintView);
                        showGuide(false);
                    }
                }
            }
        }
    }

    public void refresh() {
    }

    private void initResizePanel() {
        resizeContent = rootView.findViewById(R.id.frag_magic_resize_content);
        resizeContent.setOnClickListener(new MagicFragmentFifthOnClickListener(this));
        resizeSeekbar = rootView.findViewById(R.id.magic_paint_resize_seekbar);
        // The fragment itself listens to resizeSeekbar, so onProgressChanged receives every resize
        // change.
        resizeSeekbar.setSeekbarProgressListener(this);
        resizeConfirmButton = rootView.findViewById(R.id.magic_resize_comfirm);
        resizeConfirmButton.setOnClickListener(new MagicConfirmClickListener(this));
        scaleButton = rootView.findViewById(R.id.magic_paint_scale);
        scaleButton.setNeedZoom(false);
        scaleButton.setOnClickListener(new MagicShowSliderClickListener(this));

    }

    private void initUndoPanel() {
        undoContent = rootView.findViewById(R.id.frag_magic_undo_content);
        undoYesButton = rootView.findViewById(R.id.frag_magic_undo_yes);
        undoNoButton = rootView.findViewById(R.id.frag_magic_undo_no);
        undoContent.setOnClickListener(new MagicNoOpClickListener(this));
        undoYesButton.setOnClickListener(new MagicOpenClickListener(this));
        undoNoButton.setOnClickListener(new MagicCloseClickListener(this));
    }

    /**
     * Builds a full-size GuideLayoutBottom on the parent layout, limits its touch area to the
     * video surface, and posts GuideAnimationRunnable on the ring group view.
     */
    private void showGuide(boolean isFirst) {
        guideView = new GuideLayoutBottom(activity);
        if (isFirst) {
            guideView.findViewById(R.id.magic_guide_icon).setVisibility(View.INVISIBLE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout divideBottom = guideView.findViewById(R.id.magic_guide_divide_bottom);
        RelativeLayout.LayoutParams bottomParams = (RelativeLayout.LayoutParams) divideBottom.getLayoutParams();
        int statusBarHeight = activity.getWindow().getDecorView().getHeight();

        int playerFragmentTop = getPlayerFragment().getPreviewHeight();
        int playerFragmentWidth = getPlayerFragment().getPreviewWidth();
        int playerSurfaceViewWidth = getPlayerFragment().getSurfaceView().getWidth();
        // The touch bounds centre the surface inside the preview. A 1080-wide preview with a
        // 720-wide surface gives left 180 and right 900, and the vertical bounds follow the same
        // way from the preview height.
        int playerSurfaceViewHeight = getPlayerFragment().getSurfaceView().getHeight();
        ((GuideLayoutBottom) guideView).setTouchBounds((int) ((playerFragmentWidth - playerSurfaceViewWidth) / 2.0f), (int) (((playerFragmentWidth - playerSurfaceViewWidth) / 2.0f) + playerSurfaceViewWidth),
                (int) ((playerFragmentTop - playerSurfaceViewHeight) / 2.0f), (int) (((playerFragmentTop - playerSurfaceViewHeight) / 2.0f) + playerSurfaceViewHeight));
        // The bottom divider takes the decor view height minus the preview height; for example,
        // 2000 minus 800 gives 1200 px.
        bottomParams.height = statusBarHeight - playerFragmentTop;
        divideBottom.setLayoutParams(bottomParams);
        activity.getParentLayout().addView(guideView, params);


        View oral = guideView.findViewById(R.id.magic_guide_oral);
        RelativeLayout.LayoutParams oralParams = (RelativeLayout.LayoutParams) oral.getLayoutParams();

        // The bottom margin centres the ring group on half the preview height: an 800 px preview
        // and a 200 px maximum ring size give 400 - 100 = 300.
        oralParams.bottomMargin = (int) (playerFragmentTop / 2.0f - getResources().getDimensionPixelOffset(R.dimen.magic_guide_step2_oral_max) / 2.0f);
        oral.setLayoutParams(oralParams);
        oral.post(new GuideAnimationRunnable(this, oral));
    }


    /**
     * When MagicMaterialManager reports a failed load, the list is stored and pushed to the
     * adapter even if it is empty, and the listener is not called. Otherwise an empty list is
     * stored but not shown, while a non-empty one first tells the listener whether the sticker
     * store's MagicMaterialManager has new material. runOnUiThread runs at once on the UI thread
     * and posts from any other thread. Before the view exists, initPanel picks up the stored list.
     */
    public void setMaterials(List<MagicGifViewBean> materialList, PreviewToggleListener listener) {
        if (MagicMaterialManager.getInstance().isLoadFailed()) {
            materials = materialList;
            if (adapter != null) {
                activity.runOnUiThread(new RefreshMaterialsRunnable(this));
            }
            return;
        }

        materials = materialList;
        if (!materials.isEmpty()) {
            if (listener != null) {
                listener.onPreviewToggled(com.prirorix.imoviemaker.module.resstore.sticker.MagicMaterialManager.getInstance().hasNewMaterial());
            }
            if (adapter != null) {
                activity.runOnUiThread(new ApplyMaterialsRunnable(this));
            }
        }
    }

    /**
     * Receives whether new material is available each time a non-empty list is set.
     */
    public interface PreviewToggleListener {
        void onPreviewToggled(boolean show);
    }
}
