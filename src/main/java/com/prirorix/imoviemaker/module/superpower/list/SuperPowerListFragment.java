/*
 * A grid fragment that lists materials held by SuperPowerManager, keeps the selection in step with
 * the host activity, and turns EventBus events into adapter updates. onAttach takes the listener
 * and, if the host is SuperPowerStoreActivity, the wanted powerId. onCreateView builds the grid
 * with an empty adapter and registers for events. onActivityCreated shows eight placeholder cells
 * if the list is empty and asks for a refresh. A later ToggleState event selects the item matching
 * powerId and hands the list to the adapter. DownloadInfo events become row payloads: 2 while
 * downloading, 3 after a delay when finished, 4 on failure and 5 while waiting.
 */
package com.prirorix.imoviemaker.module.superpower.list;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.base.adapter.BaseGridLayoutManager;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.event.NetworkStateEvent;
import com.prirorix.imoviemaker.module.filelist.SpacingItemDecoration;
import com.prirorix.imoviemaker.module.superpower.SuperPowerManager;
import com.prirorix.imoviemaker.module.superpower.SuperPowerStatistics;
import com.prirorix.imoviemaker.module.superpower.SuperPowerStoreActivity;
import com.prirorix.imoviemaker.module.superpower.event.DownloadInfo;
import com.prirorix.imoviemaker.module.superpower.event.ToggleState;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.net.MaterialDownloadState;
import com.prirorix.imoviemaker.ui.CommonTitle;
import com.prirorix.imoviemaker.utils.DensityUtils;
import com.prirorix.imoviemaker.utils.params.NetworkUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SuperPowerListFragment extends BaseFragment
        implements SuperPowerAdapter.OnItemSelectedListener, CommonTitle.OnBackClickListener {

    private String logTag = "PowerListFragment";
    private final int spanCount = 2;
    public RecyclerView recyclerView;
    public SuperPowerAdapter adapter;

    private OnDetailRefreshListener listener;
    private CommonTitle titleBar;
    private long powerId;

    private int selectedIndex = 0;
    /**
     * Becomes true once a refresh has been requested for an empty list. Selecting placeholder
     * cells then does not request another one.
     */
    private boolean emptyHandled = false;

    public interface OnDetailRefreshListener {
        void onItemSelected(int position, SuperPowerBean item);
    }

    /**
     * Picks the item whose id matches powerId; if none matches, the previous selectedIndex is
     * kept while it is still within the list, else 0, and with duplicate ids the last match wins.
     */
    private void findSelectedIndex() {
        // An empty list leaves the adapter and the selection unchanged.
        if (SuperPowerManager.getInstance().getMaterialList().isEmpty()) {
            return;
        }
        List<SuperPowerBean> materialList = SuperPowerManager.getInstance().getMaterialList();
        // A stale index is reset before the search. For example, index 5 with a list of three
        // becomes 0 if no id matches.
        if (selectedIndex >= materialList.size()) {
            selectedIndex = 0;
        }
        for (int i = 0; i < materialList.size(); i++) {
            SuperPowerBean item = materialList.get(i);
            if (item != null && item.getId() == powerId) {
                selectedIndex = i;
            }
        }
        // Runs only after the index has been bounded to the list, which the get in applySelection
        // relies on.
        applySelection();
    }

    private void applySelection() {
        // Gives the manager's list to the adapter first; updateData then repaints the strokes.
        // After that the host listener is told about the selected bean.
        adapter.updateData(SuperPowerManager.getInstance().getMaterialList(), selectedIndex);
        SuperPowerBean item = SuperPowerManager.getInstance().getMaterialList().get(selectedIndex);
        onItemSelected(selectedIndex, item);
    }

    @Override
    public void onBackClick() {
        // Back is only forwarded while the fragment is attached and its state has not been saved.
        if (!isStateLost() && getActivity() != null && !isDetached()) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // resetLoading is called before the list is checked, and the refresh below is requested
        // every time the activity is created.
        SuperPowerManager.getInstance().resetLoading();
        if (SuperPowerManager.getInstance().getMaterialList() == null
                || SuperPowerManager.getInstance().getMaterialList().isEmpty()) {
            // Show empty placeholder cells until the real list arrives.
            List<SuperPowerBean> placeholders = new ArrayList<>();
            // Eight beans with id -1 fill the grid. Selecting one of them while the list is empty
            // triggers one refresh through onItemSelected.
            for (int i = 0; i < 8; i++) {
                placeholders.add(new SuperPowerBean(-1L, null, null));
            }
            adapter.updateData(placeholders, selectedIndex);
            onItemSelected(selectedIndex, placeholders.get(selectedIndex));
        }
        SuperPowerManager.getInstance().refreshMaterials(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnDetailRefreshListener, otherwise attaching throws.
        if (!(context instanceof OnDetailRefreshListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnDetailRefreshListener");
        }
        listener = (OnDetailRefreshListener) context;
        // powerId is read only from SuperPowerStoreActivity. For other hosts it stays at its
        // default of 0.
        if (context instanceof SuperPowerStoreActivity) {
            selectedIndex = 0;
            powerId = ((SuperPowerStoreActivity) context).getPowerId();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_super_list, container, false);
        // Registered here and unregistered in onDestroy, so events can still arrive between
        // onDestroyView and onDestroy.
        EventBusHelper.register(this);
        titleBar = rootView.findViewById(R.id.super_fragment_list_title);
        titleBar.setBackGroundColor(android.R.color.transparent);
        titleBar.setTitleName(getResources().getString(R.string.home_power));
        titleBar.setOnBackListener(this);

        recyclerView = rootView.findViewById(R.id.super_fragment_list);
        BaseGridLayoutManager layoutManager = new BaseGridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        SpacingItemDecoration.Builder decorationBuilder = new SpacingItemDecoration.Builder();
        decorationBuilder.includeTopEdge(false);
        decorationBuilder.includeBottomEdge(false);
        decorationBuilder.includeLeftEdge(false).includeRightEdge(false);
        decorationBuilder.setSpacing(DensityUtils.dpToPx(getContext(), 5.0F));
        decorationBuilder.setSpanCount(spanCount);
        SpacingItemDecoration itemDecoration = decorationBuilder.build();

        recyclerView.addItemDecoration(itemDecoration);
        // Starts with no rows. Real rows come later through updateData.
        adapter = new SuperPowerAdapter(getActivity(), Collections.emptyList(), this);
        recyclerView.setAdapter(adapter);
        // Turning off change animations stops payload updates from cross-fading the cell. The cast
        // only works when the animator is a SimpleItemAnimator, which DefaultItemAnimator is.
        try {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ToggleState toggleState) {
        List<SuperPowerBean> materials = SuperPowerManager.getInstance().getMaterialList();
        if (materials != null && !materials.isEmpty()) {
            for (SuperPowerBean item : materials) {}
            findSelectedIndex();
        }
        // The toast is shown only when there is no network, a context exists and the manager
        // reports the list as expired.
        if (!NetworkUtils.isNetworkAvailable(VideoApplication.getAppContext())
                && getContext() != null
                && SuperPowerManager.getInstance().isListExpired()) {
            Toast.makeText(getContext(), R.string.network_unavailable, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onItemSelected(int index, SuperPowerBean item) {
        // Ignored while the fragment has no activity or is detached, so the host listener is not
        // called then.
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (item == null) {
            return;
        }
        // The fragment's index is updated before the host is told.
        selectedIndex = index;
        listener.onItemSelected(index, item);
        // Id -1 marks a placeholder cell. It requests a refresh at most once while the list is
        // empty, and placeholders are not reported to statistics.
        if (item.getId() == -1) {
            if (!emptyHandled
                    && (SuperPowerManager.getInstance().getMaterialList() == null
                            || SuperPowerManager.getInstance().getMaterialList().isEmpty())) {
                SuperPowerManager.getInstance().refreshMaterials(false);
                emptyHandled = true;
            }
        } else {
            // Real items are reported with their name and id.
            SuperPowerStatistics.reportEventWithValue("c000_super_sel", item.getName(), item.getId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NetworkStateEvent event) {
        // When the network comes back and there is still no list, a refresh is requested and
        // emptyHandled is set, so a later placeholder selection does not request again.
        if (event.isAvailable()) {
            if (SuperPowerManager.getInstance().getMaterialList() == null
                    || SuperPowerManager.getInstance().getMaterialList().isEmpty()) {
                SuperPowerManager.getInstance().refreshMaterials(false);
                emptyHandled = true;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        if (downloadInfo.getState() == MaterialDownloadState.DOWNLOADING) {
            // The row index is taken from getMaxProgress. Payload 2 then reads that row's bean
            // progress inside the adapter.
            adapter.notifyItemChanged(downloadInfo.getMaxProgress(), 2);
        } else if (downloadInfo.getState() == MaterialDownloadState.DOWNLOAD_FINISH) {
            // Refresh the finished item a little later on the main thread.
            Observable.just(Integer.valueOf(downloadInfo.getMaxProgress()))
                    .delay(300L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ItemRefreshConsumer(this));
        } else if (downloadInfo.getState() == MaterialDownloadState.DOWNLOAD_FAILED) {
            // Payload 4 shows the failed overlay on that row.
            adapter.notifyItemChanged(downloadInfo.getMaxProgress(), 4);
        } else if (downloadInfo.getState() == MaterialDownloadState.WAITING_DOWNLOAD) {
            // Payload 5 shows the waiting overlay on that row.
            adapter.notifyItemChanged(downloadInfo.getMaxProgress(), 5);
        }
    }
}
