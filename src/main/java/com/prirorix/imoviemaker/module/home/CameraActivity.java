/*
 * Hosts the camera fragment as the recording screen, with HomeFragmentNavigator as the presenter
 * that switches other fragments over it. onCreate adds CameraFragment only once. The other methods
 * let pages shown above it push a filter change to the preview or bring the recording controls
 * back.
 */
package com.prirorix.imoviemaker.module.home;

import android.os.Bundle;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentActivity;
import com.prirorix.imoviemaker.base.fragment.FragmentSwitcher;
import com.prirorix.imoviemaker.filter.data.FilterManager;
import com.prirorix.imoviemaker.module.camera.CameraFragment;

/**
 * The recording screen: hosts CameraFragment, and over it the filter strip and the theme page
 * that HomeFragmentNavigator opens.
 */
public class CameraActivity extends BaseFragmentActivity<HomeFragmentNavigator> {
    private CameraFragment cameraFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment under its class name, so
        // looking it up first keeps a second preview from being added.
        cameraFragment = (CameraFragment) getSupportFragmentManager()
                .findFragmentByTag(CameraFragment.class.getName());
        if (cameraFragment == null) {
            cameraFragment = new CameraFragment();
            FragmentSwitcher.switchFragment(getPresenter(), cameraFragment, null, false);
        }
    }

    @Override
    protected HomeFragmentNavigator createPresenter() {
        return new HomeFragmentNavigator(this);
    }

    public void openFragment(Class<? extends BaseFragment> targetClass, Bundle argument) {
        showFragment(targetClass, argument);
    }

    /**
     * The filter strip changed the selected filter's intensity: the preview shows it.
     */
    public void onIntensityChanged(float intensity) {
        if (cameraFragment != null && cameraFragment.getCameraController() != null) {
            // Re-sets the filter at FilterManager's selected index; while the fragment has no
            // controller yet, the call is skipped.
            cameraFragment.getCameraController().setFilter(FilterManager.getSelectedIndex());
        }
    }

    /**
     * A page over the preview is closing: the recording controls come back.
     */
    public void showPreview() {
        if (cameraFragment != null && cameraFragment.isAdded()) {
            cameraFragment.setControlsVisible(true);
        }
    }
}
