/*
 * Filter panel of the video editor: a horizontal list of filter thumbnails grouped under three tab
 * icons, plus an intensity seek bar and a confirm button. onCreateView sets the context, then
 * wires views, counts and listeners in that order, and the helper listeners read the
 * package-visible fields such as layoutManager, recyclerView, the counts and the offsets directly.
 * Tapping a tab icon jumps the list to the first item of a group, and a thumbnail tap goes to
 * SubscribeOppManager together with whether that filter is pro. An unlock event refreshes only the
 * lock badges, and confirm or back reports the chosen filter and pops the fragment.
 */
package com.prirorix.imoviemaker.module.edit.filter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.TaskRunner;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterBean;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.rate.UnlockEvent;
import com.prirorix.imoviemaker.subscribe.data.SubscribeEntrance;
import com.prirorix.imoviemaker.subscribe.manager.OppInfo;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditFilterFragment extends VideoEditBaseFragment implements View.OnClickListener, OnTabSelectedListener {

    private View rootView;
    /**
     * Null until onCreateView assigns it; scrollToSelected falls back to the application instance.
     */
    Context context;
    LinearLayoutManager layoutManager;
    TabAdapter adapter;
    RecyclerView recyclerView;
    private ImageView manIcon, sceneryIcon, colorIcon;
    private View manLine, sceneryLine, colorLine;
    TextView seekBarText;
    private SeekBar seekBar;
    private View confirmButton;
    /**
     * Index of the selected filter, refreshed from FilterManager by scrollToSelected.
     */
    int selectedIndex;
    /**
     * 72 dp in pixels, set in initCounts.
     */
    int itemWidth;
    /**
     * Left offset that centres an item: half of the screen width minus the item size.
     */
    int centerOffset;
    /**
     * Group sizes from FilterManager; selectTab adds peopleCount, sceneryCount, colorCount and
     * extraCount to find where groups start.
     */
    int peopleCount;
    int sceneryCount;
    int colorCount;
    int extraCount;
    /**
     * Set by scrollToSelected when it had to jump instead of smooth-scrolling; nothing in this
     * class clears them.
     */
    boolean scrolledToStart;
    boolean scrolledToEnd;
    private int groupCount;
    private List<ImageView> tabIcons;
    private List<View> tabLines;

    /**
     * Order matches tabIcons, so the same index picks the statistics name.
     */
    private String[] tabNames = new String[]{"people", "scenery", "color"};

    private void initCounts() {
        peopleCount = FilterManager.getUserFilters().size();
        sceneryCount = FilterManager.getWomanFilters().size();
        colorCount = FilterManager.getTempFilters().size();
        groupCount = FilterManager.getArtFilters().size();
        extraCount = FilterManager.getSceneryFilters().size();
        // The dp conversion needs context, which onCreateView sets before calling this.
        itemWidth = DensityUtils.dpToPx(context, 72f);
    }

    /**
     * 更新SeekBar进度
     */
    final void updateSeekBar() {
        //原图不显示强度进度条
        if (FilterManager.getSelectedFilterName().equals("Original")) {
            seekBar.setVisibility(View.GONE);
            seekBarText.setVisibility(View.GONE);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            seekBarText.setVisibility(View.VISIBLE);
            FilterBean filterBean = FilterManager.getSelectedFilter();
            // Intensity in the range 0 to 1 becomes a whole percent, truncated: 0.755 gives 75.
            int progress = (int) (filterBean.getIntensity() * 100);
            seekBar.setProgress(progress);
            seekBarText.setText(context.getResources().getString(R.string.res_store_download_progress, progress));
        }
    }

    private void initViews() {
        //获取选择人物，场景，颜色的图标
        manIcon = rootView.findViewById(R.id.edit_filter_man);
        manLine = rootView.findViewById(R.id.edit_filter_man_line);
        sceneryIcon = rootView.findViewById(R.id.edit_filter_scenery);
        sceneryLine = rootView.findViewById(R.id.edit_filter_scenery_line);
        colorIcon = rootView.findViewById(R.id.edit_filter_color);
        colorLine = rootView.findViewById(R.id.edit_filter_color_line);
        confirmButton = rootView.findViewById(R.id.edit_filter_tab_confirm);

        //获取recyclerview实例
        recyclerView = rootView.findViewById(R.id.edit_filter_rv);
        //获取seekbar实例
        seekBar = rootView.findViewById(R.id.edit_filter_seekbar);
        //获取seekbar显示文字
        seekBarText = rootView.findViewById(R.id.edit_filter_seekbar_tv);
        //将下划线与图标分别放入集合
        tabLines = Arrays.asList(manLine, sceneryLine, colorLine);
        // Both lists follow the order man, scenery, color, which selectTab and highlightTab index
        // by.
        tabIcons = Arrays.asList(manIcon, sceneryIcon, colorIcon);

        //设置recyclerview动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        //设置recyclerview的布局状态
        layoutManager = new BaseLinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter changes do not change its own size, letting it skip a
        // full layout pass.
        recyclerView.setHasFixedSize(true);

        //实例化recyclerview的适配器
        adapter = new TabAdapter(context, this);
        // The fragment is the OnTabSelectedListener, so thumbnail taps come back to onTabSelected.
        recyclerView.setAdapter(adapter);
    }

    /**
     * 将view滑动至选中状态
     */
    final void scrollToSelected() {
        selectedIndex = FilterManager.getSelectedIndex();
        //计算选中项居中时其左边的偏移量
        Context ctx = context != null ? context : VideoApplication.getInstance();
        // Example: a 1080 px screen and a 216 px item give 432.
        centerOffset = (DensityUtils.getScreenWidth(ctx) - DensityUtils.getDimenPx(ctx, R.dimen.edit_filter_width_height)) / 2;
        int firstPosition = layoutManager.findFirstVisibleItemPosition();//返回可见的第一个view的position
        int lastPosition = layoutManager.findLastVisibleItemPosition();//返回可见的最后一个view的position
        if (selectedIndex < firstPosition) {//选中项在可见范围之前
            // scrollToPosition takes effect on the next layout, so the target view cannot be
            // measured here; the flags record the jump.
            recyclerView.scrollToPosition(selectedIndex);//滑动至选择
            scrolledToStart = true;
        } else if (selectedIndex <= lastPosition) {//当前屏幕里已经选择包扩在内
            // Treats child 0 as the first visible item, so the distance from firstPosition picks
            // the selected child.
            View childView = recyclerView.getChildAt(selectedIndex - firstPosition);//获取选中项的视图
            int left = childView.getLeft();//获取当前视图左边的像素点
            int offset = centerOffset - left;//获取滑动至中点的距离
            // Scrolls by left minus centerOffset: left 700 with an offset of 432 moves 268 px, so
            // the item's left edge lands at 432.
            recyclerView.smoothScrollBy(-offset, 0);//recyclerView滑动自定义的距离
        } else {
            recyclerView.scrollToPosition(selectedIndex);//滑动至选中
            scrolledToEnd = true;
            scrolledToStart = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while the view is
        // absent; onEvent guards against a null adapter.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_filter, container, false);

        context = getContext();

        // Order matters: initViews creates the views that bindListeners and updateSeekBar use, and
        // context must already be set for initCounts and the adapter.
        initViews();

        initCounts();

        bindListeners();

        updateSeekBar();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = 0)
    public void onEvent(UnlockEvent event) {
        if (adapter != null) {
            // Payload 1 makes TabAdapter refresh only each row's lock badge.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
        }
    }

    private void bindListeners() {

        // Giving the root a click listener makes it clickable, so taps on the panel background are
        // consumed; onClick matches none of its branches for it.
        rootView.setOnClickListener(this);

        manIcon.setOnClickListener(this);
        sceneryIcon.setOnClickListener(this);
        colorIcon.setOnClickListener(this);

        confirmButton.setOnClickListener(this);

        //recyclerview监听
        recyclerView.addOnScrollListener(new FilterScrollListener2(this));

        //设置seekbar监听事件
        seekBar.setOnSeekBarChangeListener(new FilterSeekBarListener2(this));

        TaskRunner.postToMainDelayed(new FilterRefreshRunnable2(this), 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Timing for the filter function pauses here and resumes in onResume.
        FunctionUsingManager.getInstance().stopTiming(FunctionUsingManager.FunctionType.FILTER);
    }

    @Override
    public void onResume() {
        super.onResume();
        FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.FILTER);
    }

    @Override
    public void onClick(View v) {

        if (v.equals(manIcon)) {
            // indexOf gives 0, 1 and 2 for the three icons, the same indexes used for tabNames.
            selectTab(tabIcons.indexOf(manIcon));
            EditStatistics.reportFilterTabClick(tabNames[0]);
        } else if (v.equals(sceneryIcon)) {
            selectTab(tabIcons.indexOf(sceneryIcon));
            EditStatistics.reportFilterTabClick(tabNames[1]);
        } else if (v.equals(colorIcon)) {
            selectTab(tabIcons.indexOf(colorIcon));
            EditStatistics.reportFilterTabClick(tabNames[2]);
        } else if (v.equals(confirmButton)) {
            // Confirm leaves the panel the same way back does.
            onBackPressed();
        }
    }

    private void selectTab(int i) {
        highlightTab(i);
        // Start of each group in the list: with counts 10, 8 and 6 and extraCount 12, tab 1 starts
        // at 24 and tab 2 at 36, and any other index goes to 0.
        int position = 0;
        switch (i) {
            case 0:
                position = 0;
                break;
            case 1:
                position = peopleCount + sceneryCount + colorCount;
                break;
            case 2:
                position = peopleCount + sceneryCount + colorCount + extraCount;
                break;
        }
        scrollToPosition(position);
    }

    private void scrollToPosition(int position) {
        // 目标项距离左边的偏移量
        int offset = DensityUtils.dpToPx(context, 4);
        // Places the group's first item 4 dp from the list's left edge.
        layoutManager.scrollToPositionWithOffset(position, offset);
        // Keeps the layout anchored at the start so the offset is measured from the left.
        layoutManager.setStackFromEnd(false);
    }

    final void highlightTab(int i) {

        // Every tab is repainted on each call: the chosen one shows its underline on edit_bg1, and
        // the others hide it on black.
        for (int index = 0; index < tabIcons.size(); index++) {
            if (i == index) {
                tabLines.get(index).setVisibility(View.VISIBLE);
                tabIcons.get(index).setBackgroundColor(context.getResources().getColor(R.color.edit_bg1));
            } else {
                tabLines.get(index).setVisibility(View.GONE);
                tabIcons.get(index).setBackgroundColor(context.getResources().getColor(R.color.black));
            }
        }
    }

    @Override
    protected boolean onBackPressed() {

        // Only a visible panel handles back; otherwise the base class decides.
        if (this.isVisible()) {
            // Intensity is reported as a truncated percent, as in updateSeekBar.
            EditStatistics.reportFilterLeave(FilterManager.getFilterNameAt(FilterManager.getSelectedIndex()),
                    (int) (FilterManager.getSelectedFilter().getIntensity() * 100),
                    FilterManager.getSelectedFilter().getFilterType(), (int) FilterManager.getSelectedFilter().getFilterId());

            getPlayerFragment().setBackgroundEditing(false);
            // Pops this fragment, then shows the one getTopFragment returns;
            // commitAllowingStateLoss lets the show go ahead even after state has been saved.
            getFragmentManager().popBackStack();
            getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();
            // true tells the caller that the back press was consumed.
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onTabSelected(int position) {
            // position indexes the same getActiveFilters list that TabAdapter copied at
            // construction; the OppInfo carries whether that filter is pro, and the callback keeps
            // the position.
            List<FilterBean> filterBeans = FilterManager.getActiveFilters();
            OppInfo oppInfo = new OppInfo(SubscribeEntrance.VIDEO_EDIT_FILTER,filterBeans.get(position).isPro());
            SubscribeOppManager.launchWithCallback(getContext(), oppInfo, new FilterItemSelectListener(this,position));
    }
}
