/*
 * createPresenter runs in onCreate right after super.onCreate. initTitleBar runs in onPostCreate,
 * after the subclass's onCreate has finished. Routing requests made by the activity pass null as
 * the asking fragment. switchFragment and getFragmentHelper make the same calls as showFragment
 * and getPresenter.
 */
package com.prirorix.imoviemaker.base.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose fragments are routed by a pager adapter (its presenter), made by
 * createPresenter during onCreate.
 */
public abstract class BaseFragmentActivity<P extends BaseFragmentPagerAdapter> extends AppCompatActivity {

    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the adapter's constructor can reach the support fragment
        // manager. getPresenter returns null before this line.
        presenter = createPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The subclass has set its content view and found its views by now.
        initTitleBar();
    }

    protected abstract P createPresenter();

    public P getPresenter() {
        return presenter;
    }

    public P getFragmentHelper() {
        return presenter;
    }

    protected void initTitleBar() {
    }

    public void showFragment(Class<? extends BaseFragment> targetClass, Bundle argument) {
        presenter.onFragmentRouted(null, targetClass, argument);
    }

    public void switchFragment(Class<? extends BaseFragment> targetClass, Bundle argument) {
        showFragment(targetClass, argument);
    }
}
