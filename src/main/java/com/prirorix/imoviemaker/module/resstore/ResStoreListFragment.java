/*
 * Shows one store list in a vertical RecyclerView whose MaterialStoreAdapter learns at creation,
 * from the boolean argument, which kind to list. After a reload, a scroll step or a return to the
 * selected page, the fragment sends the adapter the first and last visible positions through
 * setVisibleRange. refresh and onShown both clear the adapter's requested flags before that range
 * goes out. Every public method returns quietly until onCreateView has built the adapter.
 */
package com.prirorix.imoviemaker.module.resstore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.resstore.adapter.MaterialStoreAdapter;
import com.prirorix.imoviemaker.module.resstore.event.MaterialDownloadEvent;

/**
 * One page of the store: the list of magic effects or of stickers.
 */
public class ResStoreListFragment extends BaseFragment {

    private static final String ARG_MAGIC = "is_magic";

    private MaterialStoreAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * The flag goes into the arguments bundle rather than a field, so it survives the system
     * recreating the fragment; onCreateView reads it back.
     */
    public static ResStoreListFragment newInstance(boolean isMagic) {
        ResStoreListFragment fragment = new ResStoreListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_MAGIC, isMagic);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_res_store_list, container, false);
        this.recyclerView = view.findViewById(R.id.res_store_list);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is rebuilt with each view, so getAdapter returns null before the first
        // onCreateView.
        this.adapter = new MaterialStoreAdapter(getActivity(), getArguments().getBoolean(ARG_MAGIC));
        this.recyclerView.setAdapter(this.adapter);
        // Every scroll step resends the visible range, so rows scrolled into view reach the
        // adapter.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                updateVisibleRange();
            }
        });
        // refresh does its work only once the adapter exists; called earlier from outside, it
        // returns at once.
        refresh();
        return view;
    }

    public MaterialStoreAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Rebuilds the rows from the manager's list.
     */
    public void refresh() {
        if (this.adapter == null) {
            return;
        }
        this.adapter.loadMaterials();
        this.adapter.clearRequestedFlags();
        this.adapter.notifyDataSetChanged();
        // Posted so the range is read after the layout pass that notifyDataSetChanged triggers;
        // read at once, the layout manager would still report the old rows.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                updateVisibleRange();
            }
        });
    }

    /**
     * The page became the selected one: its visible rows count as shown again.
     */
    public void onShown() {
        if (this.adapter == null) {
            return;
        }
        this.adapter.clearRequestedFlags();
        updateVisibleRange();
    }

    public void updateDownloadState(MaterialDownloadEvent event) {
        if (this.adapter != null) {
            this.adapter.updateDownloadState(event);
        }
    }

    private void updateVisibleRange() {
        // A page whose user-visible hint is false sends no range, so only the page in view updates
        // its adapter.
        if (this.recyclerView == null || getUserVisibleHint() == false) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        // With an empty list both positions are RecyclerView.NO_POSITION (-1).
        this.adapter.setVisibleRange(manager.findFirstVisibleItemPosition(), manager.findLastVisibleItemPosition());
    }
}
