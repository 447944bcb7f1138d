/*
 * Adds a Back hook with a public dispatcher, a state-saved check, typed view lookup and routing.
 * showFragment casts the host to BaseFragmentActivity and passes itself to the presenter as the
 * asking fragment. openFragment makes the same call.
 */
package com.prirorix.imoviemaker.base.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base of the app's fragments. Requests to show another fragment go to the host activity's
 * pager adapter, which routes them.
 */
public class BaseFragment extends Fragment {

    /**
     * Back key hook; returns true when the fragment consumed the key.
     */
    protected boolean onBackPressed() {
        return false;
    }

    /**
     * Lets the host's presenter (outside this package) run the Back hook.
     */
    public boolean dispatchBackPressed() {
        return onBackPressed();
    }

    /**
     * True once the host has saved its state, when fragment transactions are no longer allowed.
     */
    public boolean isStateLost() {
        return isStateSaved();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // getView is null before onCreateView returns and after onDestroyView, so this works only
        // while the fragment's view exists.
        return (T) getView().findViewById(id);
    }

    /**
     * Needs the fragment attached to a BaseFragmentActivity: getActivity is null when the fragment
     * is detached, and any other host fails the cast.
     */
    public void showFragment(Class<? extends BaseFragment> targetClass, Bundle argument) {
        ((BaseFragmentActivity<?>) getActivity()).getPresenter().onFragmentRouted(this, targetClass, argument);
    }

    public void openFragment(Class<? extends BaseFragment> targetClass, Bundle argument) {
        showFragment(targetClass, argument);
    }
}
