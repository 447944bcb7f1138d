/*
 * Tests BaseFragmentPagerAdapter as the presenter of a BaseFragmentActivity, using a subclass that
 * records each routed request and each attach callback. Requests made by the activity and by a
 * fragment must both end in onFragmentRouted, with the asking fragment, the target class and the
 * very same argument Bundle. FragmentSwitcher adds or reshows fragments in android.R.id.content,
 * and each test runs pending transactions right after so the fragment's state can be checked at
 * once. The host activity builds its presenter through createPresenter, which is how the recording
 * adapter becomes the one in use.
 */
package com.prirorix.imoviemaker.base.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentPagerAdapterTest {

    /**
     * An empty BaseFragment subclass; it is public and static because fragments must be
     * instantiable by class name with a no-argument constructor.
     */
    public static class TargetFragment extends BaseFragment {
    }

    /** Records what reaches the routing hook and the lifecycle callbacks. */
    static class RecordingAdapter extends BaseFragmentPagerAdapter {
        /**
         * Each entry is {asking fragment, target class, argument Bundle}, kept in call order.
         */
        final List<Object[]> routed = new ArrayList<>();
        final List<Fragment> attached = new ArrayList<>();

        RecordingAdapter(FragmentActivity activity) {
            super(activity);
        }

        @Override
        protected void onFragmentRouted(BaseFragment fragment, Class<? extends BaseFragment> targetClass, Bundle argument) {
            routed.add(new Object[] {fragment, targetClass, argument});
        }

        @Override
        public void onFragmentAttached(Fragment fragment) {
            // The base handling runs first, so the recording never replaces what the adapter
            // itself does on attach.
            super.onFragmentAttached(fragment);
            attached.add(fragment);
        }
    }

    public static class HostActivity extends BaseFragmentActivity<RecordingAdapter> {
        @Override
        protected RecordingAdapter createPresenter() {
            return new RecordingAdapter(this);
        }
    }

    private HostActivity start() {
        return Robolectric.buildActivity(HostActivity.class).setup().get();
    }

    @Test
    public void activityShowAndSwitchBothReachTheRoutingHook() {
        HostActivity activity = start();
        Bundle args = new Bundle();
        activity.showFragment(TargetFragment.class, args);
        // Both calls must reach the same hook, in order: show first, switch second.
        activity.switchFragment(TargetFragment.class, null);

        List<Object[]> routed = activity.getPresenter().routed;
        assertEquals(2, routed.size());
        // A request from the activity has no asking fragment, so the first slot is null.
        assertNull(routed.get(0)[0]);
        assertSame(TargetFragment.class, routed.get(0)[1]);
        // assertSame shows the Bundle is passed through as the same object, not copied.
        assertSame(args, routed.get(0)[2]);
        assertSame(TargetFragment.class, routed.get(1)[1]);
    }

    @Test
    public void fragmentRequestCarriesTheAskingFragment() {
        HostActivity activity = start();
        BaseFragment asking = new TargetFragment();
        // Running pending transactions makes the add take effect now, so the fragment is attached
        // to the activity before it asks to open another.
        FragmentSwitcher.addFragment(activity.getPresenter(), asking, null, android.R.id.content, false);
        activity.getSupportFragmentManager().executePendingTransactions();

        Bundle args = new Bundle();
        asking.openFragment(TargetFragment.class, args);

        Object[] call = activity.getPresenter().routed.get(0);
        // The asking fragment itself arrives in the first slot, with its argument Bundle
        // unchanged.
        assertSame(asking, call[0]);
        assertSame(args, call[2]);
    }

    @Test
    public void addedFragmentIsReportedAttached() {
        HostActivity activity = start();
        BaseFragment fragment = new TargetFragment();
        Bundle args = new Bundle();
        FragmentSwitcher.addFragment(activity.getPresenter(), fragment, args, android.R.id.content, true);
        activity.getSupportFragmentManager().executePendingTransactions();

        assertTrue(fragment.isAdded());
        // The Bundle given to addFragment becomes the fragment's arguments as the same object.
        assertSame(args, fragment.getArguments());
        assertTrue(activity.getPresenter().attached.contains(fragment));
    }

    @Test
    public void showFragmentShowsAHiddenFragmentWithItsNewArguments() {
        HostActivity activity = start();
        BaseFragment fragment = new TargetFragment();
        FragmentSwitcher.addFragment(activity.getPresenter(), fragment, new Bundle(), android.R.id.content, false);
        activity.getSupportFragmentManager().executePendingTransactions();
        // commitNow applies the hide at once, so the fragment is already hidden when the next
        // assert runs.
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertTrue(fragment.isHidden());

        Bundle newArgs = new Bundle();
        // showWithArguments must both unhide the fragment and swap in the new Bundle as its
        // arguments.
        FragmentSwitcher.showWithArguments(activity.getPresenter(), fragment, newArgs);
        activity.getSupportFragmentManager().executePendingTransactions();

        assertFalse(fragment.isHidden());
        assertSame(newArgs, fragment.getArguments());
    }
}
