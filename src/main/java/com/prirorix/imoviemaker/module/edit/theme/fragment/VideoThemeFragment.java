/*
 * Fragment that shows a horizontal list of video themes and handles their download and removal
 * events. onCreate registers it on the event bus, and onDestroy unregisters it. onCreateView
 * builds the adapter and then asks ThemeManager for the list through a ThemeLoadCallback. That
 * callback fills themes and hands them to the adapter. The adapter, themes, newThemeId and
 * clickNewTheme are package-private because the callback and its runnable read and write them.
 * Clicks and back presses hide the fragment rather than remove it, so its state survives until it
 * is shown again.
 */
package com.prirorix.imoviemaker.module.edit.theme.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prirorix.imoviemaker.base.adapter.BaseLinearLayoutManager;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.camera.EventLog;
import com.prirorix.imoviemaker.module.edit.download.ThemeManager;
import com.prirorix.imoviemaker.module.edit.theme.adapter.ThemeAdapter;
import com.prirorix.imoviemaker.module.edit.model.LongHolder;
import com.prirorix.imoviemaker.module.edit.model.ThemeItemHolder;
import com.prirorix.imoviemaker.module.edit.model.ThemeItemWrapper;
import com.prirorix.imoviemaker.module.edit.theme.bean.VideoThemeItemBean;
import com.prirorix.imoviemaker.module.home.CameraActivity;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoThemeFragment extends BaseFragment implements View.OnClickListener{

    ThemeAdapter adapter;

    private CameraActivity cameraActivity;

    private boolean fromCamera;

    private RelativeLayout themeLayout;

    private RecyclerView themeList;

    private ImageView closeImage;

    /**
     * Replaced by the loaded list in ThemeLoadCallback, and searched by id in both event handlers.
     */
    List<VideoThemeItemBean> themes=new ArrayList<>();

    /**
     * -1 means no theme should be preselected; it is filled from the arguments in loadThemes.
     */
    long newThemeId=-1;

    /**
     * Passed to the adapter's setHighlight along with the new theme's position.
     */
    boolean clickNewTheme=false;

    private View rootView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the backdrop layout or the close icon hides the fragment.
        // commitAllowingStateLoss lets the hide go through even after the activity has saved its
        // state.
        if (id == R.id.rl_video_theme || id == R.id.video_theme_close_img) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so events reach this fragment for its whole
        // lifetime.
        EventBusHelper.register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_theme_fragment, container, false);
        themeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_video_theme);
        themeList = (RecyclerView) rootView.findViewById(R.id.rv_video_themes_list);
        closeImage = (ImageView) rootView.findViewById(R.id.video_theme_close_img);
        adapter = new ThemeAdapter(getContext());
        themeList.setLayoutManager(new BaseLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        themeList.setItemAnimator(new DefaultItemAnimator());
        ((SimpleItemAnimator) themeList.getItemAnimator()).setSupportsChangeAnimations(false);
        themeList.setAdapter(adapter);

        // Remembered so the exit animation can restore the camera preview.
        if (getActivity() instanceof CameraActivity) {
            fromCamera = true;
            cameraActivity = (CameraActivity) getActivity();
        }


        // Must run after the adapter is created, because the load callback posts the themes into
        // it.
        loadThemes();
        bindClicks();
        return rootView;
    }

    @Nullable
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.base_fragment_enter);
        Animation ex = AnimationUtils.loadAnimation(getContext(), R.anim.base_fragment_exit);

        // Choosing the exit animation also triggers showPreview, so the preview returns when the
        // animation is created, not when it ends.
        return enter ? a : animationFinishOrBack(ex);
    }

    private Animation animationFinishOrBack(Animation animation) {
        if (fromCamera) {
            cameraActivity.showPreview();
        }
        return animation;
    }

    @Override
    protected boolean onBackPressed() {
        // Back is consumed only while the fragment is visible; otherwise the base class decides.
        if (this.isVisible()) {
            getActivity().getSupportFragmentManager().beginTransaction().hide(this).commit();
            return true;
        }
        return super.onBackPressed();
    }

    private void bindClicks() {
        themeLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    public void loadThemes() {
        // Get the bundle parcel for new theme.
        Bundle bundle = getArguments();
        // Without arguments, the defaults of -1 and false stay in place and no theme is
        // highlighted.
        if (bundle != null) {
            newThemeId = getArguments().getLong("new_theme_id", -1);
            clickNewTheme = getArguments().getBoolean("click_new_theme", false);
        }
        ThemeManager.getInstance().loadThemeList(false, new ThemeLoadCallback(this));
    }

    public void refreshThemes() {
        // Only clears the adapter's pending state; the list is not reloaded.
        adapter.resetPending();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        adapter.release();
        ThemeManager.getInstance().reset();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter is null until onCreateView has run.
        if (adapter != null) {
            // Pauses the adapter while the fragment is hidden and resumes it when shown.
            adapter.setPaused(hidden);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ThemeItemHolder holder) {
        VideoThemeItemBean item = holder.getThemeItem();
        // With no item, -1 is used, so only a theme whose id is -1 can match.
        long destroyId = -1;
        if (item != null) {
            destroyId = item.getId();
        }
        for (int j = 0, size = themes.size(); j < size; j++) {
            VideoThemeItemBean videoThemeItemBean = themes.get(j);
            if (destroyId == videoThemeItemBean.getId()) {
                EventBusHelper.getEventBus().post(new ThemeItemWrapper(new VideoThemeItemBean()));
                ThemeManager.getInstance().reset();
                adapter.resetPending();
                if (videoThemeItemBean.getName() != null && !videoThemeItemBean.getName().isEmpty()) {
                    ThemeManager.getInstance().deleteRecursive(PathUtils.getThemeDir() + videoThemeItemBean.getId());
                }
                videoThemeItemBean.setDownloadState(1);
                videoThemeItemBean.setDownloadProgress(0);
                videoThemeItemBean.setHasDownload(false);
                adapter.setHighlight(j, true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongHolder holder) {
        Long absentEndTime = -1L;
        Long value = holder.getValue();
        for (int j = 0, size = themes.size(); j < size; j++) {
            VideoThemeItemBean videoThemeItemBean = themes.get(j);
            if (videoThemeItemBean.getId() == value) {
                // The list changes inside the loop, so the break below must stay; continuing would
                // use the old size and shifted indexes.
                themes.remove(j);
                adapter.notifyDataSetChanged();
                EventBusHelper.getEventBus().post(new ThemeItemWrapper(new VideoThemeItemBean()));
                ThemeManager.getInstance().reset();
                ThemeManager.getInstance().addWrongThemeId(value);
                EventLog.logEntry(value);
                // Each removal creates its own Timer, and the folder deletion runs on that timer's
                // thread 1500 ms later.
                new Timer().schedule(new ThemeDeleteTask(this, videoThemeItemBean), 1500);
                break;
            }
        }
    }
}
