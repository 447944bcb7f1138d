/*
 * Each method opens one transaction on the adapter's fragment manager. addFragment tags the
 * fragment with its class name, so findFragmentByTag with that name finds it later. showFragment
 * and removeFragment only show or hide a fragment that is already added. New arguments replace the
 * old ones only when they are non-null.
 */
package com.prirorix.imoviemaker.base.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.prirorix.imoviemaker.effect.R;

/**
 * Fragment transactions on a pager adapter's fragment manager. All commit allowing state loss.
 */
public class FragmentSwitcher {

    /**
     * Adds the fragment into containerId; upDown slides it in from below, on the back stack.
     */
    public static void addFragment(BaseFragmentPagerAdapter adapter, BaseFragment fragment, Bundle argument, int containerId, boolean upDown) {
        if (argument != null) {
            fragment.setArguments(argument);
        }
        FragmentTransaction transaction = adapter.getFragmentManager().beginTransaction();
        // Without upDown the add is instant and stays off the back stack, so Back does not remove
        // the fragment.
        if (upDown) {
            // Panels that slide up are closed with popBackStack, so they go on the back stack.
            transaction.setCustomAnimations(R.anim.base_fragment_enter, R.anim.base_fragment_exit).addToBackStack(null);
        }
        // Adding the same class twice gives two fragments with the same tag. After the state is
        // saved the change still commits, but it is lost if the activity is recreated.
        transaction.add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    /**
     * Adds the fragment over the activity's content.
     */
    public static void switchFragment(BaseFragmentPagerAdapter adapter, BaseFragment fragment, Bundle argument, boolean upDown) {
        // android.R.id.content is the activity's root content frame, so the fragment covers the
        // whole layout.
        addFragment(adapter, fragment, argument, android.R.id.content, upDown);
    }

    /**
     * Shows an added fragment, with new arguments when some are given.
     */
    public static void showFragment(BaseFragmentPagerAdapter adapter, BaseFragment fragment, Bundle argument) {
        if (argument != null) {
            fragment.setArguments(argument);
        }
        // show only makes a hidden fragment visible; it does not add a fragment that is not added
        // yet.
        adapter.getFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
    }

    public static void showWithArguments(BaseFragmentPagerAdapter adapter, BaseFragment fragment, Bundle argument) {
        showFragment(adapter, fragment, argument);
    }

    public static void switchTo(BaseFragmentPagerAdapter adapter, BaseFragment fragment) {
        showFragment(adapter, fragment, null);
    }

    /**
     * Takes the fragment off the screen but keeps it added: the editor's router shows its top bar
     * again only while that is added.
     */
    public static void removeFragment(BaseFragmentPagerAdapter adapter, BaseFragment fragment) {
        // hide keeps the fragment's view and state, so a later showFragment brings it back
        // unchanged.
        adapter.getFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
    }
}
