/*
 * Lets the user pick videos and photos from scanned media folders, switch between folders and
 * pages, and confirm a selection for editing. FileListLoader reports scans through
 * ActivityCallback into showLoading, onFoldersLoaded, hideLoading and showError. Loaded folders
 * feed both the folder list (fileAdapter) and the page fragments (pagerAdapter). Picks arrive from
 * the fragments through onItemSelected and collect in selectedThumbnails, which drives the bottom
 * bar. The fields folders, selectedFolder, sortState and selectedThumbnails are shared by all
 * these paths. onConfirm hands the selection to convertFiles, which does its work on the io
 * scheduler and delivers results on the main thread.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.prirorix.imoviemaker.ad.data.AdDataSource;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentActivity;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentPagerAdapter;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.data.EditState;
import com.prirorix.imoviemaker.module.edit.data.MediaItem;
import com.prirorix.imoviemaker.module.edit.model.EditShareFinishEvent;
import com.prirorix.imoviemaker.module.filelist.adapter.FolderAdapter;
import com.prirorix.imoviemaker.module.filelist.adapter.VideoFragmentPagerAdapter;
import com.prirorix.imoviemaker.module.filelist.bean.TabEntity;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.filelist.fragment.VideoListFragment;
import com.prirorix.imoviemaker.module.filelist.fragment.VideoListPagerAdapter;
import com.prirorix.imoviemaker.module.filelist.view.VideoListBottomView;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;
import com.prirorix.imoviemaker.statistics.StatisticsHelper;
import com.prirorix.imoviemaker.statistics.StatisticsReporter;
import com.prirorix.imoviemaker.tools.av.edit.VideoEditDataManager;
import com.prirorix.imoviemaker.ui.CommonTitle;
import com.prirorix.imoviemaker.utils.FormatUtil;
import com.prirorix.imoviemaker.utils.MediaUtil;
import com.prirorix.imoviemaker.utils.ToastUtils;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One object serves as the title, click, folder, item-selection and bottom-bar listener, so every
 * callback reads and writes the same selection and sort fields.
 */
public class VideoFileListActivity extends BaseFragmentActivity implements CommonTitle.OnExtraClickListener,
        View.OnClickListener, FolderAdapter.FolderClickCallback,
        VideoListFragment.OnItemSelectedListener, VideoListBottomView.OnBottomEditListener
{

    /**
     * Filled in setupViews with one TabEntity per page title; tab and page changes are wired
     * through listeners that receive this activity.
     */
    CommonTabLayout tabLayout;

    /**
     * Set only in createPresenter; supplies the page fragments and titles that setupViews hands to
     * pagerAdapter and the tab strip.
     */
    private VideoListPagerAdapter fragment;
    private CommonTitle fileTitle;
    private TextView titleText;
    private View sortButton;
    private View mask;
    private RecyclerView fileRecycler;
    private FolderAdapter fileAdapter;

    View progressBar;

    View progressMask;

    ViewPager viewPager;
    private LinearLayoutManager layoutManager;

    private VideoListBottomView bottomBar;

    private VideoFragmentPagerAdapter pagerAdapter;

    /**
     * Starts as an immutable empty list, so reads never meet null before the first scan;
     * onFoldersLoaded replaces it only with a non-empty list.
     */
    private List<VideoPhotoFolderBean> folders = Collections.emptyList();
    /**
     * Position in folders picked from the folder list; every read is guarded by a size check
     * against folders.
     */
    private int selectedFolder = 0;
    /**
     * Ordered picks shown in the bottom bar and passed to convertFiles; addThumbnail appends
     * without checking for an equal path.
     */
    private ArrayList<ThumbnailBean> selectedThumbnails = new ArrayList<>();

    /**
     * Set when a child activity returns result 102; handleBack then finishes with 102 instead of
     * 172.
     */
    private boolean returnedOk;
    /**
     * True from showLoading until onFoldersLoaded or showError; while it is set, handleBack
     * ignores back. hideLoading does not clear it.
     */
    private boolean loading = false;

    /**
     * -1 means no folders yet, 0 loaded, 1 folder list open, 2 a folder picked; lastSortState
     * keeps the state to return to when the list closes.
     */
    private int sortState = -1;
    private int lastSortState = -1;
    private int pendingSortState = -1;

    private AdDataSource callbackHolder;

    /**
     * Read from the "go_through_entrance" intent extra (default -1); picks the start page in
     * setupViews and the path code in convertFiles.
     */
    int entrance = -1;
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleText.setText(getResources().getString(R.string.video_list_title));
    }

    /**
     * Only clears flags on folder 0 and leaves selectedThumbnails as it is; the callers in
     * onActivityResult follow it with refreshSelection to rebuild the list.
     */
    public void clearThumbnailSelection() {
        if (folders == null || folders.isEmpty())  {
            return;
        }
        // Clear the selection of every thumbnail in the first folder.
        VideoPhotoFolderBean folder = folders.get(0);
        List<ThumbnailBean> thumbnails = folder.getThumbnails();
        for (int i = 0; i < thumbnails.size(); i++) {
            ThumbnailBean thumbnail = thumbnails.get(i);
            if (thumbnail != null) {
                thumbnail.setMultiSelected(false);
            }
        }
    }

    /**
     * Rebuilds selectedThumbnails from the edit items held by VideoEditDataManager. It marks each
     * thumbnail in the first folder whose path matches an existing top-level or child media file.
     * If there are no folders, it leaves the selection empty and returns before touching the
     * bottom bar; with no edit items it empties the bottom bar and returns.
     */
    public void refreshSelection() {
        if (selectedThumbnails == null) {
            selectedThumbnails = new ArrayList<>();
        }

        // Cleared before the folder check, so even the early return leaves an empty selection.
        selectedThumbnails.clear();

        if (folders == null || folders.isEmpty())  {
            return;
        }

        VideoPhotoFolderBean folder = folders.get(0);
        List<ThumbnailBean> thumbnails = folder.getThumbnails();

        List<EditState> videoItems = VideoEditDataManager.getInstance().getVideoItems();
        if (videoItems.isEmpty() == true) {
            updateBottomBar(false, true);
            bottomBar.setThumbnails(selectedThumbnails);
            return;
        }

        // Each edit item can add one thumbnail for its own path and one per child; for example an
        // item at path A with children B and C, all present in folder 0, adds A, B, C in that
        // order.
        for (EditState editItem : videoItems)
        {
            // Try to match thumbnail by file path.
            if (editItem != null && editItem.getMedia() != null &&
                    TextUtils.isEmpty(editItem.getMedia().getPath()) == false &&
                    FileUtils.fileExists(editItem.getMedia().getPath()) == true)
            {
                // The break stops at the first matching thumbnail, so a path listed twice in the
                // folder marks only its first entry.
                for (int index = 0; index < thumbnails.size(); index++) {
                    ThumbnailBean thumbnail = thumbnails.get(index);
                    if (thumbnail != null &&
                            editItem.getMedia().getPath().equals(thumbnail.getPath()) == true)
                    {
                        thumbnail.setMultiSelected(true);
                        selectedThumbnails.add(thumbnail);
                        break;
                    }
                }
            }

            // Try to match thumbnail by file path for each child items.
            if (editItem.getMedia() instanceof MediaItem &&
                    ((MediaItem)editItem.getMedia()).getChildren().length > 0)
            {
                MediaItem[] items = ((MediaItem)editItem.getMedia()).getChildren();
                for (MediaItem childItem : items)
                {
                    if (childItem != null)
                    {
                        if (TextUtils.isEmpty(childItem.getPath()) == false &&
                                FileUtils.fileExists(childItem.getPath()) == true)
                        {
                            for (int index = 0; index < thumbnails.size(); index++) {
                                ThumbnailBean thumbnail = thumbnails.get(index);
                                if (thumbnail != null &&
                                        childItem.getPath().equals(thumbnail.getPath()) == true)
                                {
                                    thumbnail.setMultiSelected(true);
                                    selectedThumbnails.add(thumbnail);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Shows the bottom bar if any path matched, then gives it the rebuilt list.
        updateUi();
        bottomBar.setThumbnails(selectedThumbnails);

        // Matching used folder 0, but the pages are refreshed with the currently picked folder.
        if (folders != null && !folders.isEmpty() && folders.size() > selectedFolder) {
            final VideoPhotoFolderBean folderBean = folders.get(selectedFolder);
            pagerAdapter.updateFolder(folderBean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 102 marks returnedOk and skips the preview extras; otherwise only request 201
        // with data carries them.
        if (resultCode == 102) {
            returnedOk = true;
        } else if (requestCode == 201 && data != null)
        {
            Bundle extras = data.getExtras();
            if (extras != null)
            {
                String previewImagePath = null;
                boolean selected = false;
                boolean doNothing = false;

                if (extras.containsKey("KEY_VIDEO_PREVIEW_PATH"))
                {
                    previewImagePath = extras.getString("KEY_VIDEO_PREVIEW_PATH", null);
                }

                if (extras.containsKey("KEY_VIDEO_PREVIEW_CHECK"))
                {
                    selected = extras.getBoolean("KEY_VIDEO_PREVIEW_CHECK", false);
                }

                if (extras.containsKey("KEY_VIDEO_PREVIEW_DO_NOTHING"))
                {
                    doNothing = extras.getBoolean("KEY_VIDEO_PREVIEW_DO_NOTHING", false);
                }

                // The preview result changes selection only when it names a path and is not
                // flagged do-nothing; a missing check key defaults to false, which unselects the
                // path.
                if (doNothing == false && TextUtils.isEmpty(previewImagePath) == false)
                {
                    selectThumbnailByPath(previewImagePath, selected);
                }
            }
        }

        // Requests 701 and 104 rebuild the selection from VideoEditDataManager whatever their
        // result code.
        if (requestCode == 701) {
            clearThumbnailSelection();
            refreshSelection();
        } else if (requestCode == 104) {
            clearThumbnailSelection();
            refreshSelection();
        }
    }

    @Override
    public void onBackPressed() {
        // Logs the close with the back-key source only while the folder list is open.
        if (sortState == 1) {
            FileListStatistics.logEventValue("c000_edit_select_sort_close", FileListStatistics.CLOSE_FROM_BACK_KEY);
        }
        handleBack();
    }

    @Override
    public void onClick(View v) {
        // Tapping the mask closes the folder list and restores the state it was opened from.
        if (v.equals(mask) == true) {
            if (sortState == 1) {
                sortState = lastSortState;
                notifyChanged();
            }
        } else if (v.equals(sortButton) == true) {
            // In state 0 or 2 this opens the list and remembers the state; in state 1 it restores
            // lastSortState and then stores 1. Example: state 2, tap gives last 2 and state 1; tap
            // again gives state 2 and last 1. State -1 has no case, so the button does nothing
            // before folders load.
            switch (sortState) {
                case 0:
                    lastSortState = 0;
                    sortState = 1;
                    notifyChanged();
                    FileListStatistics.logEvent("c000_edit_select_sort_open");
                    break;
                case 1:
                    FileListStatistics.logEventValue("c000_edit_select_sort_close", FileListStatistics.CLOSE_FROM_TITLE);
                    sortState = lastSortState;
                    notifyChanged();
                    lastSortState = 1;
                    break;
                case 2:
                    lastSortState = 2;
                    sortState = 1;
                    notifyChanged();
                    FileListStatistics.logEvent("c000_edit_select_sort_open");
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_file_list);
        // Entry animation; handleBack plays the matching exit animation.
        overridePendingTransition(R.anim.video_select_enter, R.anim.empty_anim);

        // Receives EditShareFinishEvent; the registration is removed in onDestroy.
        EventBusHelper.register(this);

        entrance = getIntent().getIntExtra("go_through_entrance", -1);

        tabLayout = (CommonTabLayout) findViewById(R.id.tl_1);
        viewPager = (ViewPager) findViewById(R.id.activity_video_list_viewpager);
        fileTitle = (CommonTitle) findViewById(R.id.activity_video_list_title);
        fileTitle.setBackGroundColor(android.R.color.background_dark);
        fileTitle.hideBackButton();
        fileTitle.setExtraBtn(R.drawable.common_title_back);
        titleText = (TextView) findViewById(R.id.activity_video_list_title_tv);
        sortButton = findViewById(R.id.activity_video_list_title_ly);
        mask = findViewById(R.id.activity_video_list_mask);
        fileRecycler = (RecyclerView) findViewById(R.id.activity_video_list_recycle_file);
        progressBar = findViewById(R.id.activity_video_list_bottom_sheet_progress_bar);
        progressMask = findViewById(R.id.activity_video_progress_mask);

        bottomBar = (VideoListBottomView) findViewById(R.id.videolist_bottom_edit_bar);

        bottomBar.setOnBottomEditListener(this);

        fileTitle.setOnExtraListener(this);
        mask.setOnClickListener(this);
        sortButton.setOnClickListener(this);

        // Needs the views found above and the fragment field set by createPresenter.
        setupViews();
    }

    private void setupViews() {

        // fragment is assigned in createPresenter, which must run before this line or it throws
        // a NullPointerException.
        pagerAdapter = new VideoFragmentPagerAdapter(getSupportFragmentManager(), fragment.getFragments2(), fragment.getTitles());

        // Titles are read by the same index as fragments, so the titles list must be at least as
        // long as the fragment list.
        for (int i = 0, len = fragment.getFragments2().size(); i < len; i++)
        {
            tabEntities.add(new TabEntity(fragment.getTitles().get(i), R.drawable.ic_launcher, R.drawable.ic_launcher));
        }

        tabLayout.setTabData(tabEntities);

        viewPager.setAdapter(pagerAdapter);
        // Entrances 11, 9 and 8 open page 1 and entrance 1 opens page 0, each logging its own
        // event; other entrances keep the adapter's default page and log nothing.
        if (entrance == 11 ||
                entrance == 9 ||
                entrance == 8) {
            viewPager.setCurrentItem(1);

            StatisticsHelper.logEvent("libpage_photo_show");
        }
        if (entrance == 1) {
            viewPager.setCurrentItem(0);

            StatisticsHelper.logEvent("libpage_video_show");
        }

        viewPager.addOnPageChangeListener(new FileListPageChangeListener(this));
        tabLayout.setOnTabSelectListener(new FileListTabSelectListener(this));

        // At this point folders is still the empty list; onFoldersLoaded passes the loaded list in
        // later through setFolders.
        fileAdapter = new FolderAdapter(folders, this, this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        fileRecycler.setLayoutManager(layoutManager);
        fileRecycler.setAdapter(fileAdapter);
    }

    private void handleBack() {
        // Order matters: a running scan blocks back, an open folder list closes instead of
        // finishing, and a visible progress mask (conversion in progress) blocks back; only then
        // is the result set and the activity finished.
        if (loading) {
            return;
        }

        if (sortState == 1) {
            sortState = lastSortState;
            notifyChanged();
            return;
        }

        if (progressMask.getVisibility() == View.VISIBLE) {
            return;
        }

        // Default result 172, replaced by 102 when a child returned 102.
        setResult(172);
        if (returnedOk) {
            setResult(102);
        }

        FileListStatistics.reportBackPressed(viewPager.getCurrentItem());

        finish();
        overridePendingTransition(0, R.anim.video_select_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBusHelper.unregister(this);

        callbackHolder = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditShareFinishEvent event) {
        // Runs on the main thread; closes the picker once the edit or share flow reports it has
        // finished.
        if (event.getFinished() == true) {
            finish();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // onSaveInstanceState stores nothing extra, so folders are rescanned after a restore, here
        // with the flag false.
        FileListLoader.getInstance().load(new ActivityCallback(this), false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showLoading() {
        // Marks a scan in progress, disables confirm and selection mode, and asks the pages to
        // reload.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);

        updateUi();

        updateBottomBar(false, false);

        if (pagerAdapter != null) {
            pagerAdapter.reloadFragments();
        }
    }

    private void showError(String message) {
        // Ends the loading state, resets the pages with the error message, and shows it as a
        // toast.
        loading = false;
        progressBar.setVisibility(View.GONE);
        if (pagerAdapter != null) {
            pagerAdapter.resetFragments(message);
        }

        ToastUtils.showToast(VideoFileListActivity.this, message);
    }

    /**
     * Only refreshes the pages; the loading flag and progress bar are cleared by onFoldersLoaded.
     */
    private void hideLoading() {
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    /**
     * The bottom bar shows while anything is chosen.
     */
    private void updateUi() {
        bottomBar.setVisibility(selectedThumbnails == null || selectedThumbnails.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Renders sortState: 1 shows the folder list over a mask; otherwise both are hidden. The
     * title names the picked folder, and state 2 shows that folder in the pages.
     */
    private void notifyChanged() {
        mask.setVisibility(sortState == 1 ? View.VISIBLE : View.GONE);
        fileRecycler.setVisibility(sortState == 1 ? View.VISIBLE : View.GONE);
        if (folders != null && folders.size() > selectedFolder) {
            VideoPhotoFolderBean folderBean = folders.get(selectedFolder);
            titleText.setText(folderBean.getName());
            if (sortState == 2) {
                pagerAdapter.updateFolder(folderBean);
            }
        }
        // The folder list is redrawn on every state change, even while hidden.
        fileAdapter.notifyDataSetChanged();
    }

    // FolderAdapter.FolderClickCallback
    @Override
    public void onFolderClick(View v, int position) {
        // Clicks count only while the list is open; picking sets state 2, so notifyChanged hides
        // the list and loads that folder into the pages.
        if (sortState == 1) {
            StatisticsReporter.reportOperation("c000_edit_select_sort_click");

            selectedFolder = position;
            sortState = 2;
            notifyChanged();
        }
    }

    private void openThumbnail(ThumbnailBean thumbnailBean, int fragmentState) {
        // Switching to another page state resets filter intensities and records the new state in
        // the loader.
        if (fragmentState != FileListLoader.getInstance().getState()) {
            FilterManager.resetIntensities();
            FileListLoader.getInstance().setState(fragmentState);
        }

        // A thumbnail that is not type 4 and whose file exists is added straight away.
        if (thumbnailBean != null && thumbnailBean.getType() != 4 &&
                FileUtils.fileExists(thumbnailBean.getPath()) == true)
        {
            addThumbnail(thumbnailBean);
            return;
        }

        // Reached for type 4 or a missing file: the file must exist, be at least 10240 bytes and
        // have non-zero duration to be added; otherwise it is logged and not added. Example: an
        // existing 8000-byte type-4 file is logged only.
        String filePath = thumbnailBean.getPath();
        File file = new File(filePath);
        long size = FileUtils.getSize(file);
        long duration = MediaUtil.readDuration(filePath);
        String virtualPath = FileUtils.getParentPath(filePath);
        // The extension is the text after the last dot; a path with no dot yields the whole path.
        String[] parts = filePath.split("\\.");
        String extension = parts.length > 0 ? parts[parts.length - 1] : "";

        if (FileUtils.fileExists(filePath) == false) {
            // if file not exist, log it too
            EventLog.logEvent(extension, FormatUtil.formatFileSize(size).toString(), duration, virtualPath);
        } else {
            // if file is short than 10k, or duration is 0, log it
            if (size >= 10240 && duration != 0) {
                addThumbnail(thumbnailBean);
            } else {
                EventLog.logEvent(extension, FormatUtil.formatFileSize(size).toString(), duration, virtualPath);
            }
        }
    }

    private void removeThumbnail(ThumbnailBean thumbnailBean) {
        if (thumbnailBean == null || selectedThumbnails == null) {
            return;
        }

        // Removes every entry with the same non-empty path; index-- revisits the slot that the
        // next element shifts into. Example: with [A, A, B], removing A leaves [B].
        for (int index = 0; index < selectedThumbnails.size(); index++) {
            ThumbnailBean thumbnail = selectedThumbnails.get(index);
            if (thumbnail != null && TextUtils.isEmpty(thumbnail.getPath()) == false &&
                    thumbnail.getPath().equals(thumbnailBean.getPath()) == true)
            {
                selectedThumbnails.remove(thumbnail);
                index--;
            }
        }
    }

    private void addThumbnail(ThumbnailBean thumbnailBean) {
        if (selectedThumbnails == null) {
            selectedThumbnails = new ArrayList<>();
        }

        selectedThumbnails.add(thumbnailBean);
    }

    private void updateSelection(ThumbnailBean thumbnailBean, int fragmentState, boolean selected) {
        if (thumbnailBean == null) {
            return;
        }

        // On a pick, openThumbnail may reject the file, leaving the size unchanged; selection mode
        // turns on only when the list reaches exactly one item, so the second pick does not repeat
        // it.
        if (selected) {
            openThumbnail(thumbnailBean, fragmentState);
            if (selectedThumbnails.size() == 1) {
                updateBottomBar(true, true);
            }
        } else {
            removeThumbnail(thumbnailBean);
            // Selection mode turns off once the last pick is removed.
            if (selectedThumbnails == null || selectedThumbnails.isEmpty()) {
                updateBottomBar(false, true);
            }
        }

        updateUi();
        // Refresh bottom bar
        bottomBar.setThumbnails(selectedThumbnails);
    }

    // VideoListFragment.OnItemSelectedListener
    @Override
    public void onItemSelected(ThumbnailBean thumbnail, int state, boolean checked) {
        updateSelection(thumbnail, state, checked);
        // After updating its own list, tells the other pages about the path with the last flag
        // true; selectThumbnailByPath passes false.
        pagerAdapter.filterOtherFragments(thumbnail.getPath(), checked, true);
    }

    @Override
    public void onItemRemoved(int state, String path) {
        // Asks the pages to filter out the removed path.
        pagerAdapter.filterFragments(path, false);
    }

    private void updateBottomBar(boolean selected, boolean animated) {
        updateUi();

        // The confirm button and the pages' selection mode always follow the same flag.
        bottomBar.setConfirmEnabled(selected);
        pagerAdapter.setSelectionMode(selected);
    }

    @Override
    public void onConfirm() {
        // The visible progress mask also makes handleBack ignore back until it is hidden again.
        progressMask.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        convertFiles(selectedThumbnails);
    }

    private void convertFiles(final ArrayList<ThumbnailBean> thumbnails) {
        if (thumbnails == null || thumbnails.isEmpty()) {
            return;
        }

        // Maps entrance to a path code string; unlisted entrances keep "-1", and 8 and 9 share
        // "13". Example: entrance 3 gives "8".
        String path = "-1";
        switch (entrance) {
            case 2:
                path = "12";
                break;
            case 3:
                path = "8";
                break;
            case 4:
                path = "9";
                break;
            case 5:
                path = "10";
                break;
            case 6:
                path = "11";
                break;
            case 8:
            case 9:
                path = "13";
                break;
            case 12:
                path = "14";
                break;
            case 13:
                path = "15";
                break;
            case 14:
                path = "7";
                break;
        }

        // Entrances 7 and 11 take the SelectionMapper route; all others first collect the paths of
        // files that still exist.
        if (entrance != 7 && entrance != 11)
        {
            final String finalPath = path;
            final List<String> paths = new ArrayList<>();

            for (ThumbnailBean thumbnailBean : thumbnails)
            {
                if (thumbnailBean != null &&
                        TextUtils.isEmpty(thumbnailBean.getPath()) == false &&
                        FileUtils.fileExists(thumbnailBean.getPath()) == true)
                {
                    paths.add(thumbnailBean.getPath());
                }
            }

            // If no picked file exists any more, the mask is hidden and folders are rescanned with
            // the flag true instead of converting.
            if (paths.isEmpty()) {
                progressMask.setVisibility(View.GONE);
                FileListLoader.getInstance().load(new ActivityCallback(this), true);
                return;
            }
            progressBar.setVisibility(View.VISIBLE);
            progressMask.setVisibility(View.VISIBLE);
            // PathsMapper runs on the io scheduler; PathsResultConsumer or PathsErrorConsumer
            // receives the outcome on the main thread.
            Flowable.just(finalPath).
                    subscribeOn(Schedulers.io()).
                    map(new PathsMapper(this, paths)).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new PathsResultConsumer(this, thumbnails), new PathsErrorConsumer(this));
        }
        else
        {
            Flowable.just(Boolean.valueOf(false)).
                    subscribeOn(Schedulers.io()).
                    map(new SelectionMapper(this, thumbnails)).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new SelectionResultConsumer(this), new SelectionErrorConsumer(this));
        }

        // Starts for both routes (unless the early return above was taken), independently of their
        // completion.
        Observable.just(thumbnails).
                subscribeOn(Schedulers.io()).
                map(new ThumbnailsMapper(this)).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new ThumbnailsConsumer(this, thumbnails));
    }

    @Override
    public void onCancel() {
        // Keeps the picks in selectedThumbnails; only the confirm button and selection mode are
        // switched off.
        updateBottomBar(false, true);
    }

    public void selectThumbnailByPath(String path, boolean isSelected) {
        // Searches the currently picked folder, not folder 0, and acts only on the first thumbnail
        // whose path matches.
        if (folders != null && folders.size() > selectedFolder) {
            VideoPhotoFolderBean folderBean = folders.get(selectedFolder);
            List<ThumbnailBean> thumbnails = folderBean.getThumbnails();
            for (int index = 0; index < thumbnails.size(); index++) {
                ThumbnailBean thumbnail = thumbnails.get(index);
                if (thumbnail != null && TextUtils.isEmpty(thumbnail.getPath()) == false) {
                    if (thumbnail.getPath().equals(path) == true) {
                        thumbnail.setMultiSelected(isSelected);
                        updateSelection(thumbnail, index, isSelected);
                        pagerAdapter.filterOtherFragments(thumbnail.getPath(), isSelected, false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Loader callback that forwards to the activity through a weak reference.
     */
    private static class ActivityCallback implements FileListLoader.ScanCallback {

        /**
         * A weak reference lets the loader hold this callback without keeping a destroyed activity
         * alive; each method drops the call once the activity is collected.
         */
        private WeakReference<VideoFileListActivity> activityRef;

        public ActivityCallback(VideoFileListActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onFoldersLoaded(List<VideoPhotoFolderBean> folders) {
            if (activityRef.get() != null) {
                activityRef.get().onFoldersLoaded(folders);
            }
        }

        @Override
        public void onError(String error) {
            if (activityRef.get() != null) {
                activityRef.get().showError(error);
            }
        }

        @Override
        public void onStart() {
            if (activityRef.get() != null) {
                activityRef.get().showLoading();
            }
        }

        @Override
        public void onFinish() {
            if (activityRef.get() != null) {
                activityRef.get().hideLoading();
            }
        }
    }

    private void onFoldersLoaded(List<VideoPhotoFolderBean> folders) {
        // A null or empty result keeps the previous folders, so after one good scan an empty
        // rescan still takes the non-empty branch below.
        if (folders != null && folders.isEmpty() == false) {
            this.folders = folders;
            pagerAdapter.updateFolder(this.folders.get(0));
            fileAdapter.setFolders(this.folders);
        }

        // Only true when no scan has ever returned folders.
        if (this.folders.isEmpty()) {
            // No folders: reset the sort state and hide the folder list.
            lastSortState = -1;
            sortState = -1;

            progressBar.setVisibility(View.GONE);
            fileRecycler.setVisibility(View.GONE);

            loading = false;
            pagerAdapter.updateFolder((VideoPhotoFolderBean) null);
        } else {
            // The first successful load moves -1 to 0; states 1 and 2 are kept so an open list or
            // picked folder survives a rescan.
            if (sortState == -1) {
                lastSortState = sortState;
                sortState = 0;
            }

            progressBar.setVisibility(View.GONE);

            loading = false;
        }

        notifyChanged();
    }

    @Override
    public void onExtraClick() {
        // The title's extra button carries the back drawable and acts as back, logging the close
        // with the TYPE_VIDEO source.
        if (sortState == 1) {
            FileListStatistics.logEventValue("c000_edit_select_sort_close", FileListStatistics.TYPE_VIDEO);
        }
        handleBack();
    }

    @Override
    protected BaseFragmentPagerAdapter createPresenter() {
        // Gives the adapter an ActivityCallback, so loads it starts report back to this activity.
        fragment = new VideoListPagerAdapter(this, this, new ActivityCallback(this));
        return fragment;
    }

    @Override
    public int getRequestedOrientation() {
        return super.getRequestedOrientation();
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, VideoFileListActivity.class);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (context instanceof Activity == false) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
