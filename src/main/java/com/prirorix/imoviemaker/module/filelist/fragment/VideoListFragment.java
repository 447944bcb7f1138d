/*
 * Shows one media type in a two-column grid: mediaType 0 shows a folder's videos and 1 its photos.
 * When there is nothing to show, the grid is swapped for an empty-state view. The owner creates
 * the fragment with newInstance, then pushes data in with setFolder and selection changes with
 * setItemSelected. Taps come back from VideoListAdapter through onSelectChanged, which logs a
 * statistics event and passes the item to OnItemSelectedListener. showBottomSheet and
 * updateSheetLayout pass the grid's screen top, height and scroll range to the adapter.
 */
package com.prirorix.imoviemaker.module.filelist.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prirorix.imoviemaker.ad.data.AdDataSource;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.filelist.FileListStatistics;
import com.prirorix.imoviemaker.module.filelist.SpacingItemDecoration;
import com.prirorix.imoviemaker.module.filelist.adapter.VideoFragmentPagerAdapter;
import com.prirorix.imoviemaker.module.filelist.adapter.VideoListAdapter;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.utils.DensityUtils;

import java.util.Collections;
import java.util.List;

public class VideoListFragment extends BaseFragment implements VideoListAdapter.SelectListener
    , VideoFragmentPagerAdapter.PagerCallback {

    private View rootView;
    private RecyclerView recyclerView;
    private ViewStub emptyStub;
    private View emptyView;
    private TextView emptyText;
    private ImageView emptyIcon;
    private String title;
    /**
     * Only 0 and 1 match a branch in setFolder and inflateEmptyView. Any other value loads no list
     * and sets no empty-state text.
     */
    private int mediaType = 0;
    private VideoListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Grid spacing of 20dp converted to pixels in onCreateView. It is also added to the grid
     * height sent to the adapter.
     */
    private int padding;
    /**
     * The list now shown. Adapter positions index into it. It stays null until setFolder runs
     * after the adapter exists.
     */
    private List<ThumbnailBean> items;
    /**
     * The last callback given to showBottomSheet. onSelectionCleared reuses it to hide the sheet.
     */
    private AdDataSource bottomSheetCallback;
    private VideoPhotoFolderBean folder;
    private VideoListFragment.OnItemSelectedListener listener;

    /**
     * Inflates the stub at most once, because emptyView is non-null after the first call. Before
     * onCreateView has run, emptyStub is null, so nothing happens and emptyView stays null.
     */
    private void inflateEmptyView() {
        if (emptyStub != null && emptyView == null) {
            emptyStub.inflate();
            emptyView = findView(R.id.videolist_bottom_sheet_empty);
            emptyText = (TextView) emptyView.findViewById(R.id.videolist_bottom_sheet_empty_str);
            emptyIcon = (ImageView) emptyView.findViewById(R.id.videolist_bottom_sheet_empty_icon);

            switch (mediaType) {
                case 0:
                    emptyText.setText(R.string.video_select_empty_video_hint);
                    Glide.with(getContext())
                            .load(Integer.valueOf(R.drawable.empty_video_icon))
                            .into(emptyIcon);
                    break;
                case 1:
                    emptyText.setText(R.string.video_select_empty_photo_hint);
                    Glide.with(getContext())
                            .load(Integer.valueOf(R.drawable.empty_photo_icon))
                            .into(emptyIcon);
                    break;
            }
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ThumbnailBean item, int position, boolean isSelected);
    }

    public void setListener(VideoListFragment.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A position outside items is dropped before it can be used for logging or passed to the
     * listener.
     */
    @Override
    public void onSelectChanged(int position, boolean selected) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        // type 4 marks a video item
        if (items.get(position).getType() == 4) {
            if (selected) {
                FileListStatistics.logEvent("c000_edit_select_sel");
            } else {
                FileListStatistics.logEvent("c000_edit_select_unsel");
            }
        } else {
            // Every type other than 4 is logged with the picture events.
            if (selected) {
                FileListStatistics.logEvent("c000_edit_select_sel_pic");
            } else {
                FileListStatistics.logEvent("c000_edit_select_unsel_pic");
            }
        }

        // Only newInstance and setListener set the listener. A fragment rebuilt from saved state
        // has no listener until setListener is called.
        if (listener != null) {
            listener.onItemSelected(items.get(position), position, selected);
        }
    }

    /**
     * Sends the grid's top y on screen, its height plus one padding, and its full scroll content
     * height. It does nothing until onCreateView has made the grid and the adapter.
     */
    public void updateSheetLayout(boolean isShown) {
        if (recyclerView != null && adapter != null) {
            int[] location = new int[2];
            recyclerView.getLocationOnScreen(location);
            adapter.setEditBarShown(
                    isShown,
                    location[1],
                    recyclerView.getHeight() + padding,
                    recyclerView.computeVerticalScrollRange());
        }
    }

    /**
     * Hides the sheet, using the callback from the last showBottomSheet call.
     */
    @Override
    public void onSelectionCleared() {
        showBottomSheet(bottomSheetCallback, false);
    }

    public int getMediaType() {
        return mediaType;
    }

    public void showEmptyState() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        inflateEmptyView();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides only the empty view. It does not show the grid again; setFolder does that.
     */
    public void hideEmptyState() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Saved state takes precedence over the arguments that newInstance stored.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            mediaType = savedInstanceState.getInt("param_type");
            title = savedInstanceState.getString("param_title");
            folder = savedInstanceState.getParcelable("param_list");
        } else {
            Bundle bundle = getArguments();
            if (bundle != null) {
                mediaType = bundle.getInt("param_type");
                title = bundle.getString("param_title");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
            rootView = inflater.inflate(R.layout.fragment_video_list, container, false);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_video_list_recycle_view);
            emptyStub = (ViewStub) rootView.findViewById(R.id.fragment_video_list_view_stub_empty);

            layoutManager = new GridLayoutManager(getContext(), 2);
            padding = DensityUtils.dip2px(getContext(), 20.0F);

            final SpacingItemDecoration.Builder decorationBuilder = new SpacingItemDecoration.Builder();
            decorationBuilder.includeLeftEdge(true);
            decorationBuilder.includeTopEdge(true);
            decorationBuilder.includeRightEdge(true);
            decorationBuilder.includeBottomEdge(true);
            decorationBuilder.setSpacing(padding);
            // The span count must match the two-column GridLayoutManager so each column gets the
            // right spacing.
            decorationBuilder.setSpanCount(2);

            SpacingItemDecoration itemDecoration = decorationBuilder.build();

            // The adapter starts empty; setFolder supplies the real list.
            adapter = new VideoListAdapter(getContext(), Collections.<ThumbnailBean>emptyList(), this);

            recyclerView.addItemDecoration(itemDecoration);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            // Turns off change animations and then removes the animator, so notifyItemChanged in
            // setItemSelected redraws a cell without animation. The cast sits in try because the
            // animator may not be a SimpleItemAnimator.
            try {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                recyclerView.setItemAnimator(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("param_type", mediaType);
        outState.putString("param_title", title);
    }

    public void refreshList() {
        if (getActivity() == null || isDetached()) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Type and title go into the arguments so they survive recreation. The listener is set
     * straight on the field, so it does not survive.
     */
    public static VideoListFragment newInstance(int type, String title, VideoListFragment.OnItemSelectedListener listener) {
        VideoListFragment fragment = new VideoListFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("param_type", type);
        bundle.putString("param_title", title);

        fragment.setArguments(bundle);
        fragment.listener = listener;

        return fragment;
    }

    /**
     * The bean is stored even before the view exists, but items and the adapter change only once
     * the adapter is there. A null bean gives an empty list. Example: type 1 with 3 photos and no
     * videos shows 3 cells; type 0 with the same folder shows the empty state.
     */
    public void setFolder(VideoPhotoFolderBean bean) {
        folder = bean;
        if (adapter == null) {
            return;
        }

        switch (mediaType) {
            case 0:
                if (bean != null) {
                    items = bean.getVideos();
                    adapter.setThumbnails(bean.getVideos());
                } else {
                    items = Collections.emptyList();
                }
                break;
            case 1:
                if (bean != null) {
                    items = bean.getPhotos();
                    adapter.setThumbnails(bean.getPhotos());
                } else {
                    items = Collections.emptyList();
                }
                break;
        }

        if (folder == null || items == null || (items != null && items.isEmpty())) {
            showEmptyState();
            return;
        }

        if (getActivity() == null || isDetached()) {
            return;
        }
        // The empty view is inflated first so that emptyView is non-null on the next line.
        recyclerView.setVisibility(View.VISIBLE);
        inflateEmptyView();
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Updates the first item whose path equals path and redraws only that cell. Items with null or
     * empty paths are skipped. If nothing matches, nothing changes.
     */
    public void setItemSelected(String path, boolean isSelected) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                ThumbnailBean thumbnailBean = items.get(i);
                if (thumbnailBean != null && !TextUtils.isEmpty(thumbnailBean.getPath())) {
                    if (thumbnailBean.getPath().equals(path)) {
                        thumbnailBean.setMultiSelected(isSelected);
                        adapter.notifyItemChanged(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * With a callback and no items, it sends top 0 and height plus two paddings. Otherwise it
     * sends the grid's screen top and height plus one padding. Example: a grid height of 1000 px
     * with padding 60 gives 1120 in the first case and 1060 in the second. The grid must already
     * exist.
     */
    public void showBottomSheet(AdDataSource callback, boolean isShown) {
        bottomSheetCallback = callback;
        int[] location = new int[2];
        recyclerView.getLocationOnScreen(location);

        if (bottomSheetCallback != null && (items == null || items.isEmpty())) {
            adapter.setAdShown(
                    isShown,
                    0,
                    recyclerView.getHeight() + padding * 2,
                    recyclerView.computeVerticalScrollRange(),
                    bottomSheetCallback);
        } else {
            adapter.setAdShown(
                    isShown,
                    location[1],
                    recyclerView.getHeight() + padding,
                    recyclerView.computeVerticalScrollRange(),
                    bottomSheetCallback);
        }
    }
}
