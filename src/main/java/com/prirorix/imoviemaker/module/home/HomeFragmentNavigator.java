/*
 * Routes home-screen fragment requests from the pager base adapter to two destinations and ignores
 * any other target class. The camera filter screen is built fresh for each request. One theme
 * fragment, created in the constructor, is reused, and each trip to it bumps a visit counter in
 * the preference store.
 */
package com.prirorix.imoviemaker.module.home;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentPagerAdapter;
import com.prirorix.imoviemaker.base.fragment.FragmentSwitcher;
import com.prirorix.imoviemaker.module.edit.filter.CameraFilterFragment;
import com.prirorix.imoviemaker.module.edit.theme.fragment.VideoThemeFragment;
import com.prirorix.imoviemaker.preference.PreferenceStore;

public class HomeFragmentNavigator extends BaseFragmentPagerAdapter {
    private VideoThemeFragment themeFragment;
    private PreferenceStore preferences;

    public HomeFragmentNavigator(FragmentActivity fa) {
        super(fa);
        themeFragment = new VideoThemeFragment();
        preferences = AppHolder.getInstance().getPreferenceStore();
    }

    @Override
    protected void onFragmentRouted(BaseFragment currentFragment, Class<? extends BaseFragment> targetCls, Bundle targetArgs) {
        if (CameraFilterFragment.class.equals(targetCls)) {
            BaseFragment fragment2jump = new CameraFilterFragment();
            FragmentSwitcher.switchFragment(this, fragment2jump, targetArgs, true);
        } else if (VideoThemeFragment.class.equals(targetCls)) {
            // The counter defaults to 0, so the first visit stores 1 and the third stores 3.
            int clickCount = preferences.getInt("enter_theme_fragment", 0);
            preferences.putInt("enter_theme_fragment", clickCount + 1);
            // Once the reused theme fragment is attached, it is shown again rather than switched
            // in a second time.
            if (themeFragment.isAdded()) {
                FragmentSwitcher.showFragment(this, themeFragment, targetArgs);
            } else {
                FragmentSwitcher.switchFragment(this, themeFragment, targetArgs, false);
            }
        }
    }
}
