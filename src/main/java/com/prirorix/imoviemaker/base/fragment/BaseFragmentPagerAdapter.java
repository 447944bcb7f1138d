/*
 * Registers a LifecycleListener on the activity's support fragment manager when constructed, so
 * every subclass hears fragment lifecycle events from then on. The four hooks do nothing by
 * default; a subclass overrides the ones it needs. onFragmentRouted decides how a target class is
 * shown. getFragmentManager hands the same manager to FragmentSwitcher.
 */
package com.prirorix.imoviemaker.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

/**
 * Routes the requests to show a fragment class to the fragment that serves it, and hears the
 * attach, resume, pause and detach of the activity's fragments.
 */
public abstract class BaseFragmentPagerAdapter {

    protected FragmentActivity activity;

    public BaseFragmentPagerAdapter(FragmentActivity activity) {
        this.activity = activity;
        // Recursive, so child fragments (the player inside the center fragment) are heard too.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new LifecycleListener(this), true);
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Shows the fragment that serves targetClass; fragment is the one that asked (null when the
     * activity asked).
     */
    protected abstract void onFragmentRouted(BaseFragment fragment, Class<? extends BaseFragment> targetClass, Bundle argument);

    /**
     * Called for every fragment of the activity, nested ones included, so an override has to check
     * which fragment it received.
     */
    public void onFragmentAttached(Fragment fragment) {
    }

    public void onFragmentResumed(Fragment fragment) {
    }

    public void onFragmentPaused(Fragment fragment) {
    }

    public void onFragmentDetached(Fragment fragment) {
    }

    /**
     * Each callback drops the FragmentManager and Context and forwards only the fragment to the
     * adapter's hook of the same name.
     */
    static class LifecycleListener extends FragmentManager.FragmentLifecycleCallbacks {

        private final BaseFragmentPagerAdapter adapter;

        LifecycleListener(BaseFragmentPagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            adapter.onFragmentAttached(f);
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            adapter.onFragmentResumed(f);
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            adapter.onFragmentPaused(f);
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            adapter.onFragmentDetached(f);
        }
    }
}
