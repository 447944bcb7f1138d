/*
 * Shows the horizontal list of auto themes in the video editor and reacts to event-bus messages by
 * redrawing rows or by tapping a row in code. onCreateView builds the adapter over
 * AutoThemeDataManager's theme list, sets up the RecyclerView and registers for events, and
 * onDestroy resets the manager and unregisters. Row redraws go through notifyItemChanged with
 * integer payloads that the adapter reads. A tap on a theme that is already selected reaches
 * onThemeClick, which pauses the player and opens the theme tool fragment. Events arrive on both
 * the main and a background thread, and the background ScrollEvent handler hands all view work
 * back to the UI thread with recyclerView.post.
 */
package com.prirorix.imoviemaker.module.edit.autotheme;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.billing.SubscriptionManager;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.FunctionItem;
import com.prirorix.imoviemaker.module.VideoFunction;
import com.prirorix.imoviemaker.module.edit.VideoEditActivity;
import com.prirorix.imoviemaker.module.edit.autotheme.bean.AutoThemeDataBean;
import com.prirorix.imoviemaker.module.edit.autotheme.event.ThemeListLoadedEvent;
import com.prirorix.imoviemaker.module.edit.autotheme.event.ThemeItemUpdateEvent;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.edit.AutoThemeToolFragment;
import com.prirorix.imoviemaker.module.edit.autotheme.edit.ThemeListLoadFailedEvent;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaInfo;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;
import com.prirorix.imoviemaker.module.edit.model.ScrollEvent;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.module.rate.UnlockEvent;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeOppManager;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.utils.log.Logger;
import com.prirorix.imoviemaker.utils.ToastUtils;
import com.prirorix.imoviemaker.appsflyer.RefreshEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主题主页面的fragment
 */
public class AutoThemeFragment extends VideoEditBaseFragment
        implements ThemeAdapter.OnThemeClickListener {
    private View rootView;
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;
    private AutoThemeDataManager themeManager;
    private LinearLayoutManager layoutManager;
    private VideoEditActivity editActivity;

    /**
     * The visible window is captured once, on the first ScrollEvent (see firstScan), and is not
     * re-read later, so until then 0 and 4 are used.
     */
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 4;

    private int currentPosition = -1;

    private boolean firstScan = true;

    /**
     * Matches on the exact runtime class with ==, so a subclass of target does not count. An empty
     * edit list gives false.
     */
    private <T extends MediaInfo> boolean hasEffectOfType(Class<T> target) {
        VideoEditDataManager manager = VideoEditDataManager.getInstance();
        List<EditState> items = manager.getVideoItems();
        for (EditState item : items) {
            if (item.getMedia().getClass() == target) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the cover of the row at position in code. A fully visible row is clicked at once.
     * Otherwise the list scrolls first and the click is posted so that the layout pass can bind
     * the view holder. If the holder is still null, nothing is clicked.
     */
    private void clickItemAt(final int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (position <= layoutManager.findLastCompletelyVisibleItemPosition()
                && position >= layoutManager.findFirstCompletelyVisibleItemPosition()) {
            ThemeAdapter.ThemeViewHolder viewHolder =
                    (ThemeAdapter.ThemeViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
            if (viewHolder != null) {
                viewHolder.coverLayout.performClick();
            }
        } else {
            recyclerView.scrollToPosition(position);
            recyclerView.post(() -> {
                ThemeAdapter.ThemeViewHolder viewHolder =
                        (ThemeAdapter.ThemeViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
                if (viewHolder != null) {
                    viewHolder.coverLayout.performClick();
                }
            });
        }
    }

    private void initAdapter() {
        themeManager = AutoThemeDataManager.getInstance();
        // Music categories are requested before the adapter is built over the manager's theme
        // list.
        MusicManager.getInstance().loadCategories(false);
        List<AutoThemeDataBean> themes = themeManager.getThemes();
        adapter = new ThemeAdapter(getActivity(), themes);
        adapter.setOnItemClickListener(this);
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.rv_edit_theme_tab_recycler);
        layoutManager = new BaseLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        // Subscription starts here, after the adapter exists, so event handlers that touch adapter
        // or recyclerView find them set. It is undone in onDestroy.
        EventBusHelper.register(this);
    }

    /**
     * While the list is dragging, settling or computing layout, the update is dropped, not queued.
     * RecyclerView rejects notify calls made during layout computation.
     */
    public void refreshItem(int targetPos, int action) {
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || recyclerView.isComputingLayout()) {
            //拖动滚动过程not notifyItemChanged
            return;
        }
        adapter.notifyItemChanged(targetPos, action);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        editActivity = (VideoEditActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_auto_theme, container, false);
        initAdapter();
        initRecyclerView();
        // Clearing this flag lets ThemeItemClickHandler select an unselected theme, because it
        // returns early while the manager reports enabled.
        themeManager.setEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (themeManager != null) {
            themeManager.reset();
        }

        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Nothing happens unless subscribe opportunities are switched on.
        if (!SubscribeOppManager.isSubscribeEnabled()) {
            return;
        }

        String entrance_type = getEditActivity().getEntrance();
        // Entrance "14" taps the ThemeChristmas row. Other entrances tap a random pro theme, but
        // only when some edit item's media is exactly MediaItem and the user is not subscribed.
        if ("14".equals(entrance_type)) {
            int targetPosition = findPositionOf(VideoFunction.ThemeChristmas);
            clickItemAt(targetPosition);
        } else {
            if (hasEffectOfType(MediaItem.class) && !SubscriptionManager.Companion.isSubscribed()) {
                List<AutoThemeDataBean> themes = themeManager.getThemes();
                List<FunctionItem> list = new ArrayList<>();
                for (AutoThemeDataBean theme : themes) {
                    if (theme.isPro()) {
                        list.add(theme.getMusicInfo());
                    }
                }
                // Needs at least one pro theme, since Random.nextInt rejects a bound of zero. With
                // 3 pro themes, nextInt(3) returns 0 to 2, and findPositionOf maps that theme's
                // music info back to its list index.
                int targetPosition = findPositionOf(list.get(new Random().nextInt(list.size())));
                clickItemAt(targetPosition);
            }
        }
    }

    /**
     * Runs on an EventBus background thread and spins on the clock until delay plus 500 ms have
     * passed. For example, a delay of 300 holds the thread for at least 800 ms, and then the
     * redraw is posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(ScrollEvent event) {
        recyclerView.post(() -> {
            if (firstScan) {
                firstScan = false;
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        long current = System.currentTimeMillis();
        boolean running = true;
        //等待event指定的延迟后再刷新item
        while (running) {
            if (System.currentTimeMillis() - current >= event.getDelay() + 500) {
                recyclerView.post(() -> {
                    int center = event.getPosition();
                    // With first=0 and last=4, center 2 gives row 3 payload 1003 and row 2 payload
                    // 1004. With center 5 and ten themes, first is bumped to 1 and row 1 gets
                    // 1003. The bump is stored in the field, so it holds for later events.
                    if (center >= firstVisiblePosition && center < lastVisiblePosition) {
                        refreshItem(center + 1, 1003);
                    } else {
                        firstVisiblePosition = firstVisiblePosition == 0 && themeManager.getThemes().size() > 2 ? 1 : firstVisiblePosition;
                        refreshItem(firstVisiblePosition, 1003);
                    }

                    refreshItem(center, 1004);
                });
                running = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeItemUpdateEvent event) {
        adapter.notifyItemChanged(event.position, 1002);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every row is redrawn on resume so that selection and download state changed while paused
        // is shown.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int selectIndex = themeManager.getSelectedIndex();
        // -1 means no theme is selected, so the list keeps its position.
        if (selectIndex != -1) {
            recyclerView.scrollToPosition(selectIndex);
        }
    }

    /**
     * 接收到列表信息加载失败的event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeListLoadFailedEvent event) {
        Logger.log("AutoThemeFragment", "在列表页接收到列表信息加载失败的event，重置列表中正在下载状态的item");
        boolean isHasFailed = false;
        List<AutoThemeDataBean> picAd = this.themeManager.getThemes();
        int i;
        // Only rows marked both downloading and showing progress are reset, which is the state
        // ThemeItemClickHandler sets when it starts a download or a theme-list refetch.
        for (i = 0; i < picAd.size(); i++) {
            AutoThemeDataBean item = picAd.get(i);
            if (item.isDownloading() && item.isShowProgress()) {
                item.setDownloadFail(true);
                item.setShowProgress(false);
                item.setDownloading(false);
                adapter.notifyItemChanged(i, 1002);
                isHasFailed = true;
            }
        }
        // One toast is shown for the whole batch, however many rows failed.
        if (isHasFailed) {
            ToastUtils.showToastResId(getActivity(), R.string.download_failed);
        }
    }

    /**
     * Compares music info by reference, not equals(), and returns -1 when no theme holds that
     * exact object.
     */
    private int findPositionOf(FunctionItem target) {
        List<AutoThemeDataBean> themes = themeManager.getThemes();
        int themeSize = themes.size();
        for (int i = 0; i < themeSize; i++) {
            if (themes.get(i).getMusicInfo() == target) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onThemeClick(View view, int position, AutoThemeDataBean info) {
        // The player is paused and set to loop, with its cover shown, before the current top
        // fragment is hidden and the tool fragment is shown. commitAllowingStateLoss lets the hide
        // go through even after the activity state has been saved.
        VideoEditPlayerFragment fragment = getPlayerFragment();
        fragment.pausePlayer();
        fragment.setCoverVisible(true);
        fragment.setLoopingAll(true);
        fragment.setLoopingSingle(true);
        getFragmentManager()
                .beginTransaction()
                .hide(getTopFragment())
                .commitAllowingStateLoss();
        editActivity.showFragment(AutoThemeToolFragment.class, null);
        getProgressFragment().setRootVisible(true);
    }

    @Subscribe(priority = 0, threadMode = ThreadMode.MAIN)
    public void onEvent(UnlockEvent event) {
        if (adapter != null) {
            // After an unlock, every row is redrawn with payload 1005.
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1005);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeListLoadedEvent event) {
        // A freshly loaded theme list invalidates all rows.
        adapter.notifyDataSetChanged();
    }
}
