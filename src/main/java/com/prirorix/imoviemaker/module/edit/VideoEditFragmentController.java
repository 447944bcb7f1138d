/*
 * Tracks the video edit screen's fragments as they attach, storing each known type in its own
 * field, and uses the player fragment as a hub. Every VideoEditBaseFragment that attaches once the
 * player fragment is stored is added as a player listener, and is removed again on detach. Routing
 * requests and top-fragment removals go first to the VideoEditPanelManager; routing then tries the
 * VideoEditCenterPanelManager. Only after that does the controller fall back to showing or
 * removing the top fragment itself.
 */
package com.prirorix.imoviemaker.module.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.prirorix.imoviemaker.base.fragment.BaseFragment;
import com.prirorix.imoviemaker.base.fragment.BaseFragmentPagerAdapter;
import com.prirorix.imoviemaker.base.fragment.FragmentSwitcher;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBaseFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditBottomFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditCenterPanelManager;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditPanelManager;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditProgressFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditTopFragment;
import com.prirorix.imoviemaker.module.edit.fragment.VideoEditViewFragment;
import com.prirorix.imoviemaker.module.edit.fragment.center.VideoEditPlayerFragment;

/**
 * Fragment Controller 用于控制视频编辑页的Fragment.
 */
public class VideoEditFragmentController extends BaseFragmentPagerAdapter {

    /**
     * Set by onFragmentAttached and not reset by onFragmentDetached. Each getter returns the last
     * attached instance of its type, or null if none has attached.
     */
    private VideoEditPlayerFragment     playerFragment;     // 播放器Fragment.
    private VideoEditProgressFragment   progressFragment;   // 进度条Fragment.
    private VideoEditBottomFragment     bottomFragment;     // 底部Fragment.
    private VideoEditTopFragment        topFragment;        // 顶部Fragment
    private VideoEditViewFragment       viewFragment;
    /**
     * Both are created in the constructor and are never null afterwards; the getters return these
     * same instances.
     */
    private VideoEditPanelManager      navigationHandler;
    private VideoEditCenterPanelManager playerHandler;

    public VideoEditFragmentController(FragmentActivity activity) {
        super(activity);
        navigationHandler = new VideoEditPanelManager(activity);
        playerHandler=new VideoEditCenterPanelManager(activity);
    }

    @Override
    protected synchronized void onFragmentRouted(BaseFragment f, Class<? extends BaseFragment> fragmentClass, Bundle args) {

        // The panel manager is asked first and the center manager second, and a true result ends
        // the routing. Being synchronized on the controller, this cannot interleave with
        // removeTopFragment.
        if (navigationHandler.routeFragment(f, fragmentClass, args)) {
            return;
        }
        if (playerHandler.routeFragment(f, fragmentClass, args)) {
            return;
        }
        // 若该Fragment为顶部Fragment，可被操作直接显示
        if (VideoEditTopFragment.class.equals(fragmentClass) && topFragment != null && topFragment.isAdded()) {
            // Reached only for the top fragment class while topFragment is stored and still added.
            // Any other class that neither manager handles is dropped without error.
            FragmentSwitcher.showFragment(this, topFragment, args);
        }

    }



    @Override
    public void onFragmentAttached(Fragment fragment) {
        super.onFragmentAttached(fragment);

        // 匹配类型，并赋值.
        if (fragment instanceof VideoEditPlayerFragment) {
            playerFragment = (VideoEditPlayerFragment) fragment;
        } else if (fragment instanceof VideoEditProgressFragment) {
            progressFragment = (VideoEditProgressFragment) fragment;
        } else if (fragment instanceof VideoEditBottomFragment) {
            bottomFragment = (VideoEditBottomFragment) fragment;
        } else if (fragment instanceof VideoEditTopFragment) {
            topFragment = (VideoEditTopFragment) fragment;
        }else if(fragment instanceof VideoEditViewFragment){
            viewFragment= (VideoEditViewFragment) fragment;
        }
        // 绑定中间层Fragment
        if (playerFragment != null && fragment instanceof VideoEditBaseFragment) {
            // Needs playerFragment already stored. If, for example, the bottom fragment attaches
            // before the player fragment, it is not registered as a player listener at that point.
            playerFragment.addPlayerListener((VideoEditBaseFragment) fragment);
        }

    }

    public VideoEditPlayerFragment getPreviewManager() {
        return getPlayerFragment();
    }

    public VideoEditPlayerFragment getPlayerFragment() {
        return playerFragment;
    }

    @Override
    public void onFragmentDetached(Fragment fragment) {
        super.onFragmentDetached(fragment);
        // 解除中间层Fragment
        if (playerFragment != null && fragment instanceof VideoEditBaseFragment) {
            // Mirrors the registration above, and is skipped while no player fragment is stored.
            playerFragment.removePlayerListener((VideoEditBaseFragment) fragment);
        }
    }



    public VideoEditTopFragment getTopFragment() {
        return topFragment;
    }

    /**
     * Null until a VideoEditBottomFragment has attached.
     */
    public VideoEditBottomFragment getBottomFragment() {
        return bottomFragment;
    }



    public VideoEditPanelManager getPanelManager() {
        return navigationHandler;
    }



    public VideoEditCenterPanelManager getCenterPanelManager() {
        return playerHandler;
    }
    public VideoEditProgressFragment getProgressFragment() {
        return progressFragment;
    }

    /**
     * Gives the visible fragments the Back key first; true when one of them consumed it.
     */
    public boolean handleBackPressed() {
        // Fragments are asked in the order getFragments returns them, and hidden or
        // non-BaseFragment entries are skipped. The first one whose dispatchBackPressed returns
        // true ends the loop.
        for (Fragment fragment : getFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.isVisible() && ((BaseFragment) fragment).dispatchBackPressed()) {
                return true;
            }
        }
        return false;
    }

    public synchronized void removeTopFragment(Class<? extends BaseFragment> toShowFragment) {
        // If the panel manager declines, only the top fragment class leads to a removal; any other
        // class has no effect.
        if (navigationHandler.showFragment(toShowFragment)) {
            return;
        }
        if (VideoEditTopFragment.class.equals(toShowFragment)) {
            FragmentSwitcher.removeFragment(this, topFragment);
        }
    }

}
