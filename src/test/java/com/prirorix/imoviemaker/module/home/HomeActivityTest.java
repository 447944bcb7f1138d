/*
 * Robolectric tests of the home screen: a fully set-up HomeActivity is driven by tapping views
 * found through ViewIds, and the results are read back from UserPolicy and from the activity's
 * shadow.
 */
package com.prirorix.imoviemaker.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.prirorix.imoviemaker.ViewIds;
import com.prirorix.imoviemaker.module.home.policy.UserPolicy;
import com.prirorix.imoviemaker.module.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void firstTileTapAgreesToTheUserPolicyAndHidesTheNotice() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The test starts from a state where the policy is not yet agreed, so the tap below is
        // what flips it, and the notice link is visible while it is not agreed.
        assertFalse(UserPolicy.isPolicyAgreed());
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.launcher_user_policy_link).getVisibility());

        activity.findViewById(ViewIds.home_portfolio_bg).performClick();

        assertTrue(UserPolicy.isPolicyAgreed());
        assertEquals(View.GONE, activity.findViewById(ViewIds.launcher_user_policy_link).getVisibility());
    }

    @Test
    public void settingsButtonOpensTheSettings() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        activity.findViewById(ViewIds.home_title_setting).performClick();
        // The settings screen is not really launched; the shadow records the intent the activity
        // started, and that intent's component names the target class.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
