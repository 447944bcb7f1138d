/*
 * Bottom tab bar of the video editor with four tabs: theme, music, tool and clip. A tap on a tab's
 * zoom layout goes to onClick, which either asks the top fragment to start an export or marks the
 * tab through selectTab and swaps the host activity's content fragment. onActivityCreated picks
 * the first tab from the activity's entrance code by calling performClick, so the initial tab
 * follows the same path as a user tap. EventBus events can hide tabs or click tabs
 * programmatically; registration happens in onActivityCreated and is undone in onDestroy.
 */
package com.prirorix.imoviemaker.module.edit.fragment.bottom;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentActivity;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.common.ui.scale.ScaleLinearLayout;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.autotheme.AutoThemeFragment;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.edit.ToolActionEvent;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.music.fragment.VideoEditMusicFragment;
import com.prirorix.imoviemaker.module.edit.flag.Toggle;
import com.prirorix.imoviemaker.module.rate.GpRateManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoEditBottomTabFragment extends VideoEditBaseFragment implements View.OnClickListener {
    private View rootView;
    private ImageView musicIcon;
    private ImageView toolIcon;
    private ImageView clipIcon;
    private View musicLine;
    private View toolLine;
    private View clipLine;
    private ImageView themeIcon;
    private ScaleLinearLayout themeZoomLayout;
    private ScaleLinearLayout musicZoomLayout;
    private ScaleLinearLayout toolZoomLayout;
    private ScaleLinearLayout clipZoomLayout;
    private TextView musicText;
    private TextView toolText;
    private TextView clipText;
    private View themeTabLayout;
    private View musicTabLayout;
    private View toolTabLayout;
    private View clipTabLayout;
    /**
     * Set when entrance 11 or 13 opens the tool tab, and cleared by the next tool tab click, so
     * only that one click is logged with value 2.
     */
    private boolean openedFromEntrance;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view is looked up once here. selectTab later touches all of them, so none may be
        // missing from the layout.
        this.rootView = inflater.inflate(R.layout.fragment_video_edit_bottom_tab, container, false);
        this.musicIcon = (ImageView)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_music);
        this.toolIcon = (ImageView)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_tool);
        this.clipIcon = (ImageView)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_clip);
        this.musicLine = this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_music_line);
        this.toolLine = this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_tool_line);
        this.clipLine = this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_clip_line);
        this.musicZoomLayout = (ScaleLinearLayout)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_music_zoom_layout);
        this.toolZoomLayout = (ScaleLinearLayout)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_tool_zoom_layout);
        this.clipZoomLayout = (ScaleLinearLayout)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_clip_zoom_layout);
        this.musicText = (TextView)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_music_text);
        this.toolText = (TextView)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_tool_text);
        this.clipText = (TextView)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_clip_text);
        this.musicTabLayout = this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_music_layout);
        this.toolTabLayout = this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_tool_layout);
        this.clipTabLayout = this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_clip_layout);
        // The theme tab: onClick and selectTab already handle it.
        this.themeIcon = (ImageView)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_theme);
        this.themeZoomLayout = (ScaleLinearLayout)this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_theme_zoom_layout);
        this.themeTabLayout = this.rootView.findViewById(R.id.fragment_video_edit_bottom_tab_theme_layout);
        // All four zoom layouts share this fragment as listener, and onClick tells them apart with
        // equals.
        this.themeZoomLayout.setOnClickListener(this);
        this.musicZoomLayout.setOnClickListener(this);
        this.toolZoomLayout.setOnClickListener(this);
        this.clipZoomLayout.setOnClickListener(this);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        BaseFragmentActivity activity = (BaseFragmentActivity)this.getActivity();
        // Only music, tool and clip get a max depth of 100. The theme zoom layout keeps its
        // default.
        this.musicZoomLayout.setMaxDepth(100);
        this.toolZoomLayout.setMaxDepth(100);
        this.clipZoomLayout.setMaxDepth(100);
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(Toggle event) {
        // Enabled hides music and tool as INVISIBLE, so they keep their space in the row. Disabled
        // makes music, tool and clip visible again.
        if (event.isEnabled()) {
            this.musicTabLayout.setVisibility(View.INVISIBLE);
            this.toolTabLayout.setVisibility(View.INVISIBLE);
        } else {
            this.musicTabLayout.setVisibility(View.VISIBLE);
            this.toolTabLayout.setVisibility(View.VISIBLE);
            this.clipTabLayout.setVisibility(View.VISIBLE);
        }

    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onEvent(ToolActionEvent event) {
        // Action type 1 clicks the music tab and 3 clicks the clip tab. Any other type is ignored.
        // Because performClick runs onClick, a programmatic switch goes through the same export
        // check and statistics as a tap.
        if (event != null) {
            switch(event.getActionType()) {
                case 1:
                    this.musicZoomLayout.performClick();
                    break;
                case 3:
                    this.clipZoomLayout.performClick();
            }
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This call with false runs for every entrance. Entrance 13 calls it a second time with
        // the stored beta-shown flag, which reads as false when the key is absent.
        AutoThemeDataManager.getInstance().getModuleManager().restoreLastSelectedTheme(false);
        // The entrance code decides which tab is opened first
        String gpEnter = this.getEditActivity().getEntrance();
        // Comparing from the literal side means a null entrance falls through to the default clip
        // tab instead of throwing.
        if ("9".equals(gpEnter)) {
            this.musicZoomLayout.performClick();
        } else if ("11".equals(gpEnter)) {
            // performClick calls onClick at once, so the tool branch there reads and clears this
            // flag before the method continues.
            this.openedFromEntrance = true;
            this.toolZoomLayout.performClick();
        } else if ("13".equals(gpEnter)) {
            this.openedFromEntrance = true;
            boolean showedBefore = AppHolder.getInstance().getPreferences().getBoolean("KEY_ONE_KEY_THEME_IS_BETA_SHOWED", false);
            AutoThemeDataManager.getInstance().getModuleManager().restoreLastSelectedTheme(showedBefore);
            if (getEditActivity() != null) {
                // Touches are blocked before the tool tab opens. Nothing in this class clears the
                // block.
                getEditActivity().getParentLayout().setNeedInterceptTouch(true);
            }
            this.toolZoomLayout.performClick();
        } else {
            this.clipZoomLayout.performClick();
        }

        // The initial click above happens before registration, so no Toggle or ToolActionEvent can
        // reach this fragment during it.
        EventBusHelper.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
    }

    @Override
    public void onClick(View v) {
        BaseFragmentActivity activity = (BaseFragmentActivity)this.getActivity();
        if (v.equals(this.musicZoomLayout)) {
            // When the player has an animated background or music, the tab is not switched here.
            // The view is tagged "Music" and passed to the top fragment's startPreformExport.
            if (this.getPlayerFragment().hasAnimBgOrMusic()) {
                v.setTag("Music");
                this.getTopFragment().startPreformExport(v);
            } else {
                this.selectTab(this.musicIcon, this.musicZoomLayout, this.musicTabLayout);
                activity.switchFragment(VideoEditMusicFragment.class, (Bundle)null);
                EditStatistics.logMusicTabClick(this.getEditActivity().getEntrance());
            }
        } else if (v.equals(this.toolZoomLayout)) {
            // Same export check as the music tab, but the view is tagged "clip".
            if (this.getPlayerFragment().hasAnimBgOrMusic()) {
                v.setTag("clip");
                this.getTopFragment().startPreformExport(v);
            } else {
                this.selectTab(this.clipIcon, this.toolZoomLayout, this.toolTabLayout);
                activity.switchFragment(VideoEditEditorFragment.class, (Bundle)null);
            }

            // Statistics are logged whichever path the check above took. For example, entrance 11
            // opens the tool tab and logs 2, and every later tool tap logs 1.
            if (this.openedFromEntrance) {
                EditStatistics.logEditorTabClick(2);
                this.openedFromEntrance = false;
            } else {
                EditStatistics.logEditorTabClick(1);
            }
        } else if (v.equals(this.clipZoomLayout)) {
            // The clip tab skips the export check and always switches to the VFX fragment.
            this.selectTab(this.toolIcon, this.clipZoomLayout, this.clipTabLayout);
            activity.switchFragment(VideoEditVFXFragment.class, (Bundle)null);
            EditStatistics.logVfxTabClick();
        } else if (v.equals(this.themeZoomLayout)) {
            // The theme tab reports an unlock state to the rating manager before logging and
            // switching.
            GpRateManager.getInstance().reportUnlockState(true);
            EditStatistics.logAutoThemeTabClick();
            this.selectTab(this.themeIcon, this.themeZoomLayout, this.themeTabLayout);
            activity.switchFragment(AutoThemeFragment.class, (Bundle)null);
        }

    }

    /**
     * Clears the selected state of the icon, zoom layout and tab layout of all four tabs, and
     * hides the three underline views, since the theme tab has none. Only the passed triple is
     * then selected.
     */
    private void selectTab(View selectTab, View selectZoomLayout, View selectTabLayout) {
        this.musicIcon.setSelected(false);
        this.toolIcon.setSelected(false);
        this.clipIcon.setSelected(false);
        this.themeIcon.setSelected(false);
        this.musicZoomLayout.setSelected(false);
        this.toolZoomLayout.setSelected(false);
        this.clipZoomLayout.setSelected(false);
        this.themeZoomLayout.setSelected(false);
        this.musicTabLayout.setSelected(false);
        this.toolTabLayout.setSelected(false);
        this.clipTabLayout.setSelected(false);
        this.themeTabLayout.setSelected(false);
        this.musicLine.setVisibility(View.INVISIBLE);
        this.toolLine.setVisibility(View.INVISIBLE);
        this.clipLine.setVisibility(View.INVISIBLE);
        selectTab.setSelected(true);
        selectZoomLayout.setSelected(true);
        selectTabLayout.setSelected(true);
        // All function timing is stopped first. Only the theme and music tabs start a new timer,
        // so the tool and clip tabs run with none.
        FunctionUsingManager.getInstance().stopAllTiming();
        if (selectZoomLayout == this.themeZoomLayout) {
            FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.THEME);
        } else if (selectZoomLayout == this.musicZoomLayout) {
            FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.MUSIC);
            this.musicLine.setVisibility(View.VISIBLE);
        } else if (selectZoomLayout == this.clipZoomLayout) {
            this.clipLine.setVisibility(View.VISIBLE);
        } else {
            this.toolLine.setVisibility(View.VISIBLE);
        }

    }
}
