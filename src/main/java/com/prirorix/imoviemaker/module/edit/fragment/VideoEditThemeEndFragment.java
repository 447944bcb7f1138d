/*
 * Panel for the auto-theme intro setting, shown as a switch. The value comes from saved state
 * first, then from the fragment arguments, and creation fails without either; onSaveInstanceState
 * writes it back under the same key. While the panel exists, the player's repeat-all looping is
 * off; onDestroy turns it back on and cancels any pending ThemeEndTask. The confirm button, and a
 * back press while the panel is visible, both pop the back stack and show AutoThemeToolFragment.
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

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.autotheme.edit.AutoThemeToolFragment;
import com.prirorix.imoviemaker.ui.ThemeEndTask;

public class VideoEditThemeEndFragment extends VideoEditBaseFragment implements View.OnClickListener {

    private SwitchCompat switchView;
    private View confirmView;

    private boolean enableIntro;
    /**
     * The value as first read, kept apart from enableIntro.
     */
    private boolean initialEnableIntro;
    ThemeEndTask pendingTask;

    private View rootView;

    private void restoreState(Bundle bundle) {
        // Saved state wins over arguments, so a value toggled before recreation survives it.
        if (bundle != null) {
            this.enableIntro = bundle.getBoolean("enable_intro");
        } else if (this.getArguments() != null) {
            this.enableIntro = this.getArguments().getBoolean("enable_intro");
        } else {
            // Whoever creates this fragment must supply "enable_intro" in its arguments; a missing
            // key in non-null arguments reads as false.
            throw new IllegalArgumentException("You must be set bundle of enableIntro to create VideoEditThemeEndFragment");
        }
        initialEnableIntro = enableIntro;
        // Runs before bindListeners in onCreateView, so setting the initial state does not reach
        // ThemeOutroSwitchListener.
        switchView.setChecked(enableIntro);
        if (getPlayerFragment() != null) {
            // Repeat-all looping is off while this panel is open and turned on again in onDestroy.
            getPlayerFragment().setLoopingAll(false);
        }
    }

    private void bindListeners() {
        switchView.setOnCheckedChangeListener(new ThemeOutroSwitchListener(this));
        confirmView.setOnClickListener(this);
        // onClick ignores every id other than confirm, so root clicks do nothing, though setting a
        // listener makes the root clickable and it consumes touches.
        rootView.setOnClickListener(this);
    }

    @Override
    protected boolean onBackPressed() {
        // Handled only while visible; otherwise the base class decides.
        if (isVisible()) {
            getFragmentManager().popBackStack();
            getEditActivity().showFragment(AutoThemeToolFragment.class, null);
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.key_theme_edit_end_confirm) {
            getFragmentManager().popBackStack();
            getEditActivity().showFragment(AutoThemeToolFragment.class, null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_theme_end, container, false);
        this.switchView = (SwitchCompat) this.rootView.findViewById(R.id.key_theme_edit_end_switch);
        this.confirmView = this.rootView.findViewById(R.id.key_theme_edit_end_confirm);
        // The first matching state wins: checked tints the track with home_color_bg2, and the
        // empty state set matches everything else with duration_switch_off.
        DrawableCompat.setTintList(switchView.getTrackDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{VideoApplication.getInstance().getResources().getColor(R.color.home_color_bg2), VideoApplication.getInstance().getResources().getColor(R.color.duration_switch_off)}));
        restoreState(savedInstanceState);
        bindListeners();
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.pendingTask != null) {
            this.pendingTask.cancel();
        }
        if (getPlayerFragment() != null) {
            getPlayerFragment().setLoopingAll(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("enable_intro", this.enableIntro);
    }

}
