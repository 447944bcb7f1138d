/*
 * Turns taps on the ratio panel's buttons into a pair of scale type and crop ratio and hands it to
 * the player's PreviewScaleController. The controller is fetched again from the player fragment
 * each time it is used. The confirm button and the back key take the same close path. That path
 * unlocks the preview, pops this panel, shows the top fragment again and logs the controller's
 * values together with the activity's entrance.
 */
package com.prirorix.imoviemaker.module.edit.ratio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.edit.EditLogger;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.fragment.center.PreviewScaleController;
import com.prirorix.imoviemaker.tools.av.edit.VideoCropRatio;
import com.prirorix.imoviemaker.tools.gpuimage.scale.GPUImageScaleType;

/**
 * Ratio panel of the edit screen: the original frame, or the video fitted into a 1:1, 4:5, 16:9 or
 * 9:16 canvas. The choice goes to the preview's scale controller, which lays the preview out anew.
 */
public class VideoEditRatioFragment extends VideoEditBaseFragment implements View.OnClickListener {

    private View rootView;
    private View confirmButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_video_edit_ratio, container, false);
        confirmButton = rootView.findViewById(R.id.ratio_confirm);
        confirmButton.setOnClickListener(this);
        // The five ratio buttons and confirm all route to onClick.
        rootView.findViewById(R.id.ratio_original).setOnClickListener(this);
        rootView.findViewById(R.id.ratio_1_1).setOnClickListener(this);
        rootView.findViewById(R.id.ratio_4_5).setOnClickListener(this);
        rootView.findViewById(R.id.ratio_16_9).setOnClickListener(this);
        rootView.findViewById(R.id.ratio_9_16).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ratio_confirm) {
            onBackPressed();
        } else if (id == R.id.ratio_original) {
            // Original and 1:1 pass the same crop ratio and differ only in the scale type, NONE
            // against FIT. Each tap goes to the controller at once; confirm only closes the panel.
            getScaleController().applyScaleType(new Pair<>(GPUImageScaleType.NONE, VideoCropRatio.INS_RECT));
        } else if (id == R.id.ratio_1_1) {
            getScaleController().applyScaleType(new Pair<>(GPUImageScaleType.FIT, VideoCropRatio.INS_RECT));
        } else if (id == R.id.ratio_4_5) {
            getScaleController().applyScaleType(new Pair<>(GPUImageScaleType.FIT, VideoCropRatio.INS_A));
        } else if (id == R.id.ratio_16_9) {
            getScaleController().applyScaleType(new Pair<>(GPUImageScaleType.FIT, VideoCropRatio.YOU_TUBE));
        } else if (id == R.id.ratio_9_16) {
            getScaleController().applyScaleType(new Pair<>(GPUImageScaleType.FIT, VideoCropRatio.MUSICALLY));
        }
    }

    /**
     * Closes the panel, shows the top bar again and reports the ratio the user left with.
     */
    @Override
    protected boolean onBackPressed() {
        // When the panel is hidden, the back press is left to the base class.
        if (!isVisible()) {
            return super.onBackPressed();
        }
        // The preview was locked when the panel opened (VideoEditVFXFragment); unlock it as the
        // background panel does.
        getPlayerFragment().setBackgroundEditing(false);
        // Popping removes this panel. The top fragment is then shown with commitAllowingStateLoss,
        // which, unlike commit, does not throw if the activity's state has already been saved.
        getFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().show(getTopFragment()).commitAllowingStateLoss();
        PreviewScaleController controller = getScaleController();
        // Read after the pop from the controller's current values, so the report names whatever
        // ratio was applied last.
        EditLogger.reportRatioLeave(new Pair<>(controller.getScaleType(), controller.getCropRatio()), getEditActivity().getEntrance());
        // true tells the caller that the back press was handled.
        return true;
    }

    private PreviewScaleController getScaleController() {
        return getPlayerFragment().getScaleController();
    }
}
