/*
 * Shows a horizontal list of camera filters with three category tabs and an intensity seek bar,
 * and removes itself from the back stack when dismissed. onCreateView runs findViews, loadCounts
 * and bindListeners in that order, because the listeners and scroll offsets depend on the views,
 * adapter and group sizes set up first. The selected filter and its intensity are read from
 * FilterManager's static state. That state is used to position the list, fill in the seek bar and
 * log the chosen filter when the panel closes. Listener and runnable objects are constructed with
 * this fragment, and several fields and final methods are package-visible rather than private.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.home.CameraActivity;
import com.prirorix.imoviemaker.utils.CallThrottle;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.Arrays;
import java.util.List;

public class CameraFilterFragment extends BaseFragment implements View.OnClickListener {
    CameraActivity activity;
    private boolean inCameraActivity;
    private int filterCount;
    private boolean isConfirming;
    boolean needsScroll;
    int selectedIndex;
    boolean pendingScrollEnd;
    int scrollOffset;
    private View rootView;
    private View mainView;
    private ImageView confirmButton;
    TextView seekBarText;
    private SeekBar seekBar;
    private ImageView manButton;
    private ImageView sceneryButton;
    private ImageView colorButton;
    private View manLine;
    private View sceneryLine;
    private View colorLine;
    private ImageView[] tabButtons;
    private List<View> tabLines;
    RecyclerView recyclerView;
    private FilterAdapter adapter;
    LinearLayoutManager layoutManager;
    int countSecond;
    int countThird;
    private int countFourth;
    int countFifth;
    int countFirst;
    int itemSizePx;
    Context context;
    private LinearLayout.LayoutParams layoutParams = null;
    private int spacing = 0;
    private String[] filterTypes = new String[]{"people", "scenery", "color"};

    /**
     * Only proceeds when CallThrottle allows a call keyed on rootView within a 500 ms window. It
     * then pops the back stack and logs the selected filter's name, type and intensity.
     */
    private void exitFragment() {
        if (CallThrottle.allowCallWithin(this.rootView, 500)) {
            getFragmentManager().popBackStack();
            EventLog.logEvent(FilterManager.getFilterNameAt(FilterManager.getSelectedIndex()), FilterManager.getSelectedFilter().getFilterType(), FilterManager.getSelectedFilter().getIntensity());
        }
    }

    private void bindListeners() {
        this.rootView.setOnClickListener(this);
        this.mainView.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.manButton.setOnClickListener(this);
        this.colorButton.setOnClickListener(this);
        this.sceneryButton.setOnClickListener(this);
        // Each of these helpers receives the fragment itself, so they work on the same fields and
        // views set up in findViews.
        this.adapter.setOnFilterSelectedListener(new CameraFilterSelectListener(this));
        this.recyclerView.addOnScrollListener(new FilterScrollListener(this));
        this.spacing = DensityUtils.dpToPx(getContext(), 17.0f);
        this.seekBar.setOnSeekBarChangeListener(new FilterSeekBarListener(this));
        // Posting with a 100 ms delay means the runnable cannot run until after onCreateView has
        // returned the inflated view.
        TaskRunner.postToMainDelayed(new FilterUpdateRunnable(this), 100);
    }

    @Override
    public void onClick(View view) {
        // Taps on the area outside the panel land on rootView and close the fragment. Taps on
        // mainView reach the empty branch below and are consumed there, so they do not close it.
        if (view.equals(this.rootView)) {
            exitFragment();
        } else if (!view.equals(this.mainView)) {
            if (view.equals(this.confirmButton)) {
                // isConfirming stays true only for the duration of onBackPressed. This tells it to
                // skip its own log, because this branch has already logged (when hosted by
                // CameraActivity).
                this.isConfirming = true;
                if (this.inCameraActivity) {
                    EventLog.logEvent(FilterManager.getFilterNameAt(FilterManager.getSelectedIndex()), FilterManager.getSelectedFilter().getFilterType(), (int) FilterManager.getSelectedFilter().getIntensity());
                }
                onBackPressed();
                this.isConfirming = false;
            } else if (view.equals(this.manButton)) {
                EventLog.logCount(this.filterTypes[0]);
                selectTab(0);
                scrollToOffset(0);
            } else if (view.equals(this.sceneryButton)) {
                EventLog.logCount(this.filterTypes[1]);
                selectTab(1);
                // Jumps to the item index equal to the sum of the group sizes. For example, with
                // countFirst 2, countSecond 3 and countThird 4 the list scrolls to index 9.
                scrollToOffset((this.countFirst + this.countSecond) + this.countThird);
            } else if (view.equals(this.colorButton)) {
                EventLog.logCount(this.filterTypes[2]);
                selectTab(2);
                // Adds countFifth on top of the scenery offset. With countFifth 5 and the numbers
                // above, this lands on index 14.
                scrollToOffset(((this.countFirst + this.countSecond) + this.countThird) + this.countFifth);
            }
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation enterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_fragment_enter);
        Animation exitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.base_fragment_exit);
        // On entry the adapter is refreshed, so the list reflects any filter changes made while
        // the fragment was off screen. On exit the host activity's preview is shown again.
        if (enter) {
            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            }
            return enterAnim;
        }
        this.activity.showPreview();
        return exitAnim;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The layout, views, counts and listeners are set up in this order on every view creation.
        // A delayed refresh runnable is then queued 500 ms out.
        this.inCameraActivity = getActivity() instanceof CameraActivity;
        this.activity = (CameraActivity) getActivity();
        this.context = getContext();
        this.rootView = inflater.inflate(R.layout.fragment_video_shoot_filter, container, false);
        findViews();
        loadCounts();
        bindListeners();
        TaskRunner.postToMainDelayed(new FilterRefreshRunnable(this), 500);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            // Lets the adapter free whatever it holds once the fragment itself is destroyed, not
            // merely its view.
            this.adapter.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.filterCount = FilterManager.getActiveFilters().size();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adapter != null) {
            // Reloads the active filter list on each resume and jumps straight to the selected
            // index without animation.
            this.adapter.setData(FilterManager.getActiveFilters());
            this.recyclerView.scrollToPosition(FilterManager.getSelectedIndex());
        }
    }

    final void updateSeekBar(int position) {
        // For the "Original" filter the seek bar and its label are hidden and nothing else is
        // updated.
        if (FilterManager.getSelectedFilterName().equals("Original")) {
            this.seekBar.setVisibility(View.GONE);
            this.seekBarText.setVisibility(View.GONE);
            return;
        }
        this.seekBar.setVisibility(View.VISIBLE);
        this.seekBarText.setVisibility(View.VISIBLE);
        // Intensity is stored as a fraction and shown as a percentage. For example, 0.75 becomes
        // 75, which is used both as the seek bar progress and in the formatted label string.
        int strength = (int) (FilterManager.getSelectedFilter().getIntensity() * 100.0f);
        this.seekBar.setProgress(strength);
        this.seekBarText.setText(this.context.getResources().getString(R.string.res_store_download_progress, Integer.valueOf(strength)));
    }

    private void scrollToOffset(int target) {
        int topOffset = DensityUtils.dpToPx(getContext(), 4.0f);
        // Places the target item 4 dp from the start edge of the list. Stacking from the end is
        // then turned off.
        this.layoutManager.scrollToPositionWithOffset(target, topOffset);
        this.layoutManager.setStackFromEnd(false);
    }

    /**
     * Walks all three tabs. Only the chosen index gets the highlight colour and a visible
     * underline; every other tab is reset to black with its line hidden. Indices follow the order
     * built in findViews: 0 man, 1 scenery, 2 color.
     */
    final void selectTab(int tabIndex) {
        int i = 0;
        while (i < this.tabButtons.length) {
            if (tabIndex == i) {
                this.tabButtons[i].setBackgroundColor(this.context.getResources().getColor(R.color.edit_bg1));
                this.tabLines.get(i).setVisibility(View.VISIBLE);
            } else {
                this.tabLines.get(i).setVisibility(View.GONE);
                this.tabButtons[i].setBackgroundColor(this.context.getResources().getColor(R.color.black));
            }
            i++;
        }
    }

    /**
     * Caches the sizes of the filter groups from FilterManager once per view creation. The tab
     * offsets in onClick are sums of these sizes, so a group that changes size later is not
     * reflected until the view is rebuilt.
     */
    private void loadCounts() {
        this.countFirst = FilterManager.getUserFilters().size();
        this.countSecond = FilterManager.getWomanFilters().size();
        this.countThird = FilterManager.getTempFilters().size();
        this.countFourth = FilterManager.getArtFilters().size();
        this.countFifth = FilterManager.getSceneryFilters().size();
        this.itemSizePx = DensityUtils.dpToPx(this.context, 64.0f);
    }

    private void findViews() {
        this.mainView = this.rootView.findViewById(R.id.shoot_filter_main_view);
        this.confirmButton = (ImageView) this.mainView.findViewById(R.id.edit_filter_tab_confirm);
        this.seekBarText = (TextView) this.mainView.findViewById(R.id.edit_filter_seekbar_tv);
        this.seekBar = (SeekBar) this.mainView.findViewById(R.id.edit_filter_seekbar);
        this.manButton = (ImageView) this.mainView.findViewById(R.id.edit_filter_man);
        this.manLine = this.mainView.findViewById(R.id.edit_filter_man_line);
        this.colorButton = (ImageView) this.mainView.findViewById(R.id.edit_filter_color);
        this.colorLine = this.rootView.findViewById(R.id.edit_filter_color_line);
        this.sceneryButton = (ImageView) this.mainView.findViewById(R.id.edit_filter_scenery);
        this.sceneryLine = this.rootView.findViewById(R.id.edit_filter_scenery_line);
        // Array order fixes the tab index used by selectTab and onClick. tabLines must be built in
        // the same order so that index i pairs each button with its underline.
        this.tabButtons = new ImageView[3];
        this.tabButtons[0] = this.manButton;
        this.tabButtons[1] = this.sceneryButton;
        this.tabButtons[2] = this.colorButton;
        this.tabLines = Arrays.asList(new View[]{this.manLine, this.sceneryLine, this.colorLine});
        this.recyclerView = (RecyclerView) this.mainView.findViewById(R.id.edit_filter_rv);
        // Horizontal, non-reversed layout. Fixed size is allowed because item changes do not alter
        // the list's own dimensions.
        this.layoutManager = new BaseLinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.setHasFixedSize(true);
        this.adapter = new FilterAdapter(getContext());
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Tries to bring the selected filter to the horizontal centre of the list.
     */
    final void scrollToSelected() {
        this.selectedIndex = FilterManager.getSelectedIndex();
        // Left offset that places an item in the horizontal center of the screen
        this.scrollOffset = (DensityUtils.getScreenWidth(getContext()) - DensityUtils.getDimensionPixelSize(getContext(), R.dimen.edit_filter_width_height)) / 2;
        // There are three cases. If the selection lies before the first visible item, the list
        // jumps to it and sets needsScroll. If it is within the visible range, the list
        // smooth-scrolls by the distance between that child's left edge and scrollOffset. If it
        // lies past the last visible item, the list jumps to it and sets both needsScroll and
        // pendingScrollEnd.
        int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
        int lastVisible = this.layoutManager.findLastVisibleItemPosition();
        if (this.selectedIndex < firstVisible) {
            this.recyclerView.scrollToPosition(this.selectedIndex);
            this.needsScroll = true;
        } else if (this.selectedIndex <= lastVisible) {
            View child = this.recyclerView.getChildAt(this.selectedIndex - firstVisible);
            // Example: a 1080 px screen and 160 px items give a scrollOffset of 460. A child at
            // left 700 yields smoothScrollBy(240), which moves that child to 460.
            this.recyclerView.smoothScrollBy(-(this.scrollOffset - child.getLeft()), 0);
        } else {
            this.recyclerView.scrollToPosition(this.selectedIndex);
            this.pendingScrollEnd = true;
            this.needsScroll = true;
        }
    }

    @Override
    protected boolean onBackPressed() {
        // When the fragment is hidden, the press is passed to the base class. Otherwise the press
        // is consumed: the fragment pops itself and logs the selection unless the confirm path has
        // already logged it.
        if (!isVisible()) {
            return super.onBackPressed();
        }
        getFragmentManager().popBackStack();
        if (!this.isConfirming) {
            EventLog.logEvent(FilterManager.getFilterNameAt(FilterManager.getSelectedIndex()), FilterManager.getSelectedFilter().getFilterType(), FilterManager.getSelectedFilter().getIntensity());
        }
        return true;
    }
}
