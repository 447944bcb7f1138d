/*
 * Runs the video editor's background panel, which has a color selector, a none button and a
 * confirm button. onCreateView inflates the layout, wires the three views, then matches the
 * selector to the player's current scale type and color index. A color pick goes through
 * ColorChooseListener. The none button clears the selector and turns the background off, either as
 * FIT with color 0 when an auto theme is enabled or as NONE otherwise. Confirm or back closes the
 * panel, re-shows the top fragment and logs the final color. Usage time is counted between
 * onResume and onPause.
 */
package com.prirorix.imoviemaker.module.edit.background;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditStatistics;
import com.prirorix.imoviemaker.module.edit.FunctionUsingManager;
import com.prirorix.imoviemaker.module.edit.autotheme.data.AutoThemeDataManager;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.view.AdjustColorSelectorView;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;
import com.prirorix.imoviemaker.utils.DensityUtils;

public class VideoEditBackgroundFragment extends VideoEditBaseFragment
        implements View.OnClickListener {

    private View rootView;
    private AdjustColorSelectorView colorSelector;
    private ImageView noneButton;
    private View confirmButton;

    @Override
    protected boolean onBackPressed() {
        // A hidden panel leaves back handling to the base class; only a visible panel consumes the
        // press and returns true.
        if (!isVisible()) {
            return super.onBackPressed();
        }
        // The editing flag is cleared before the pop. commitAllowingStateLoss lets the show
        // transaction commit even after state has been saved.
        getPlayerFragment().setBackgroundEditing(false);
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();

        // NONE is logged as "off"; otherwise the color is logged as unsigned hex without leading
        // zeros, e.g. 0xFF00FF00 becomes "ff00ff00".
        EditStatistics.logBackgroundColor(getPlayerFragment().getScaleController().getScaleType() == GPUImageScaleType.NONE ? "off" :
                Integer.toHexString(getPlayerFragment().getScaleController().getColor()));

        return true;
    }

    @Override
    public void onClick(View v) {
        // rootView also sends clicks here, but they match neither branch and are consumed with no
        // effect.
        if (v.equals(confirmButton)) {
            onBackPressed();
        } else if (v.equals(noneButton)) {
            colorSelector.resetChoice();
            // With an auto theme enabled, the background becomes color 0 under FIT instead of
            // switching to NONE.
            if (AutoThemeDataManager.getInstance().getModuleManager().isThemeEnabled()) {
                getPlayerFragment().getScaleController().setBackgroundColor(0, getPlayerFragment().getPreviewWidth(), getPlayerFragment().getPreviewHeight());
                getPlayerFragment().getScaleController().applyScaleType(new Pair<>(GPUImageScaleType.FIT, VideoCropRatio.INS_RECT));
            } else {
                getPlayerFragment().getScaleController().applyScaleType(new Pair<>(GPUImageScaleType.NONE,
                        VideoCropRatio.INS_RECT));
            }
            EditStatistics.logBackgroundNone();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_background, container, false);
        initViews();
        // This must follow initViews, because syncColorSelector returns early while colorSelector
        // or noneButton is still null.
        syncColorSelector();
        return rootView;
    }

    private void syncColorSelector() {
        if (colorSelector == null || noneButton == null) {
            return;
        }

        // NONE means there is no background color, so no swatch is marked; otherwise the
        // controller's color index selects the swatch.
        if (getPlayerFragment().getScaleController().getScaleType() == GPUImageScaleType.NONE) {
            colorSelector.resetChoice();
        } else {
            int chosenColor = getPlayerFragment().getScaleController().getColorIndex();
            colorSelector.setChooseNum(chosenColor);
        }
    }

    private void initViews() {
        confirmButton = rootView.findViewById(R.id.frag_color_panel_confirm);
        noneButton = (ImageView) rootView.findViewById(R.id.frag_color_none);
        colorSelector = (AdjustColorSelectorView) rootView.findViewById(R.id.frag_color_selector);

        // The width gives each color 30 dp, converted to pixels (10 colors give 300 dp); the
        // height is fixed at 72 dp.
        colorSelector.setSize(DensityUtils.dip2px(getContext(),
                AdjustColorSelectorView.COLORS.length * 30),
                DensityUtils.dip2px(getContext(), 72));
        colorSelector.setColorChooseListener(new ColorChooseListener(this));

        rootView.setOnClickListener(this);
        noneButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping here and starting in onResume counts only the time the panel is in the
        // foreground.
        FunctionUsingManager.getInstance().stopTiming(FunctionUsingManager.FunctionType.BG);
    }

    @Override
    public void onResume() {
        super.onResume();

        FunctionUsingManager.getInstance().startTiming(FunctionUsingManager.FunctionType.BG);
    }
}
