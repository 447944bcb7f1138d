/*
 * Edit page for a theme's intro header: a switch turns the intro on or off, and the title can be
 * edited in a TextEditDialog that uses this page as its listener. onCreateView finds the views,
 * tints the switch, restores enableIntro and themeTitle from saved state or from the arguments,
 * then binds the listeners. The player's repeat-all looping is off while the page exists, and
 * onDestroy turns it back on. Leaving by back or by confirm pops this page and shows
 * AutoThemeToolFragment.
 */
package com.prirorix.imoviemaker.module.edit.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.autotheme.edit.AutoThemeToolFragment;
import com.prirorix.imoviemaker.module.edit.text.view.TextEditDialog;
import com.prirorix.imoviemaker.module.theme.AutoThemeManager;
import com.prirorix.imoviemaker.tools.gpuimage.filter.RenderContext;
import com.prirorix.imoviemaker.ui.ThemeEndTask;

import java.util.regex.Pattern;

/**
 * 模版的头部页面
 */
public class VideoEditThemeHeadFragment extends VideoEditBaseFragment implements View
        .OnClickListener, TextEditDialog.OnTextEditListener {

    private View confirmView;

    SwitchCompat headSwitch;

    TextView titleView;

    ImageView editImageView;

    View toolEditLayout;

    private View rootView;

    /**
     * Whether the intro is on; it is restored from saved state or the creating arguments, and
     * saved again in onSaveInstanceState.
     */
    private boolean enableIntro;

    /**
     * The title shown in the header; applyTheme replaces it.
     */
    private String themeTitle;

    private TextEditDialog textEditDialog;

    /**
     * Mirrors enableIntro after restoreState; when it is false, the title and edit image are
     * dimmed.
     */
    private boolean isChecked = false;

    /**
     * Cancelled in onDestroy when it is not null.
     */
    ThemeEndTask pageCache;

    /** 监听 */
    private void bindListeners(){
        // Looks the switch up again if it is null, because a listener is bound to it on the next
        // line.
        if (headSwitch == null){
            headSwitch = (SwitchCompat) rootView.findViewById(R.id.key_theme_edit_head_switch);
        }
        headSwitch.setOnCheckedChangeListener(new ThemeSwitchListener(this));
        confirmView.setOnClickListener(this);
        editImageView.setOnClickListener(this);
        toolEditLayout.setOnClickListener(this);
        rootView.setOnClickListener(this);
    }

    @Override
    protected boolean onBackPressed() {
        // A back press is consumed only while the page is visible; it then returns to the theme
        // tool page the same way the confirm button does.
        if (isVisible()) {
            getFragmentManager().popBackStack();
            getEditActivity().showFragment(AutoThemeToolFragment.class, null);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit image and the tool row both open the title editor with the current title;
            // whether they can be clicked follows enableIntro, as set in restoreState.
            case R.id.key_theme_edit_head_edit_img:
            case R.id.key_theme_tool_edit_layout:
                textEditDialog = new TextEditDialog(getActivity(), R.style.Theme_AppCompat_Translucent_Fullscreen, this,themeTitle, 4);
                textEditDialog.show();
                EditStatistics.reportEditImage();
                break;
            case R.id.key_theme_edit_head_confirm:
                getFragmentManager().popBackStack();
                getEditActivity().showFragment(AutoThemeToolFragment.class, null);
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_theme_head, container, false);
        headSwitch = (SwitchCompat) rootView.findViewById(R.id.key_theme_edit_head_switch);
        confirmView = rootView.findViewById(R.id.key_theme_edit_head_confirm);
        titleView = (TextView) rootView.findViewById(R.id.key_theme_edit_head_title);
        editImageView = (ImageView) rootView.findViewById(R.id.key_theme_edit_head_edit_img);
        toolEditLayout = rootView.findViewById(R.id.key_theme_tool_edit_layout);
        // The checked state comes first because a ColorStateList takes the first matching entry,
        // and the empty state set matches every state.
        DrawableCompat.setTintList(headSwitch.getTrackDrawable(), new ColorStateList(new int[][]{
                new int[]{android.R.attr.state_checked},
                new int[]{}
        }, new int[]{
                VideoApplication.getInstance().getResources().getColor(R.color.home_color_bg2),
                VideoApplication.getInstance().getResources().getColor(R.color.duration_switch_off)
        }));
        // restoreState writes to the views found above, so it must run after those lookups and
        // before the listeners are bound.
        restoreState(savedInstanceState);
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns repeat-all looping on again when leaving. This pairs with turning it off at the
        // end of restoreState.
        if (pageCache != null){
            pageCache.cancel();
        }
        if (getPlayerFragment() != null){
            getPlayerFragment().setLoopingAll(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same keys as the creating arguments, so restoreState reads either source the
        // same way.
        outState.putBoolean("enable_intro", enableIntro);
        outState.putString("theme_title", themeTitle);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            enableIntro = savedInstanceState.getBoolean("enable_intro");
            themeTitle = savedInstanceState.getString("theme_title");
        } else {
            // With no saved state the page needs its arguments; creating it without them throws
            // IllegalArgumentException here.
            if (getArguments() == null) {
                throw new IllegalArgumentException(
                        "You must be set bundle of enableIntro and title to create " +
                                "VideoEditThemeHeadFragment");
            }
            enableIntro = getArguments().getBoolean("enable_intro");
            themeTitle = getArguments().getString("theme_title");
        }

        titleView.setText(replaceNewlines(themeTitle));
        headSwitch.setChecked(enableIntro);
        editImageView.setClickable(enableIntro);
        toolEditLayout.setClickable(enableIntro);
        isChecked = enableIntro;
        // A disabled intro dims the title and edit image to 40% opacity.
        if (!isChecked){
            titleView.setAlpha(0.4F);
            editImageView.setAlpha(0.4F);
        }
        // Turns repeat-all looping off once the page state is in place.
        if (getPlayerFragment() != null){
            getPlayerFragment().setLoopingAll(false);
        }
    }

    @Override
    public void applyTheme(String theme, int checkType) {
        // The title is stored and shown even when the theme does not change; only the effect
        // update below is skipped when the manager already has this theme name.
        themeTitle = theme;
        titleView.setText(replaceNewlines(theme));

        if (AutoThemeDataManager.getInstance().getModuleManager().getThemeName().equals(theme)){
            return;
        }

        RenderContext renderContext = getPlayerFragment().getRenderContext();
        // The render context lock is held while the theme and intro setting change, so these
        // updates happen as one step for any other code holding the same lock.
        synchronized (renderContext.getLock()) {
            AutoThemeManager autoThemeManager
                    = AutoThemeDataManager.getInstance().getModuleManager();
            if (getPlayerFragment() == null){
                return;
            }
            if (getPlayerFragment().getGpuImageView() == null){
                return;
            }
            if (autoThemeManager.getListener() != null) {
                getPlayerFragment().getGpuImageView().setFilter(renderContext);
            }
            // The new theme and the switch's current state go into the render context, which is
            // then set on the view again and redrawn.
            autoThemeManager.setThemeNameWithEffect(theme, renderContext);
            autoThemeManager.setApplyAndRefresh(headSwitch.isChecked(), renderContext);
            getPlayerFragment().getGpuImageView().setFilter(renderContext);
            getPlayerFragment().getGpuImageView().requestRender();
        }
    }

    @Override
    public void cancel() {

    }


    private String replaceNewlines(String theme) {
        // Each newline becomes a space, so a title with a line break between My and Trip shows as
        // My Trip; a null title gives an empty string.
        return theme != null ? Pattern.compile("\n").matcher(theme).replaceAll(" ") : "";
    }
}
