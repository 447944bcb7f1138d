/*
 * Follows a remote config value from FirebaseRemoteConfig through RemoteConfigManager into
 * SubscribeConfigManager. The test sets the JSON as the local value of subscribe_plan_cfg. A
 * RefreshEvent posted on the event bus makes RemoteConfigManager read and store it.
 * SubscribeConfigManager's private loadConfig is then called by reflection to read the stored
 * values back. clearSource removes the value afterwards.
 */
package com.prirorix.imoviemaker.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.appsflyer.RefreshEvent;
import com.prirorix.imoviemaker.common.EventBusHelper;
import com.prirorix.imoviemaker.remote.abtest.bean.SubscribeCfgBean;
import com.prirorix.imoviemaker.subscribe.manager.SubscribeConfigManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigManagerTest {

    @After
    public void clearSource() {
        // Setting null removes the value, so a later test in the same JVM does not inherit this
        // plan.
        FirebaseRemoteConfig.setLocalValue("subscribe_plan_cfg", null);
    }

    @Test
    public void fetchedConfigReachesSubscribeConfigManager() throws Exception {
        // Product lists separate products with # and the lines of one button with @. So the second
        // product of id_a#id_b is id_b, and the second line of the first button A1@A2 is A2, as
        // asserted below.
        FirebaseRemoteConfig.setLocalValue("subscribe_plan_cfg", "{\"enable_subscribe\":1,\"install_n_eject\":3,"
                + "\"subscribe_plan\":2,\"product_id_list\":\"id_a#id_b\",\"product_button_list\":\"A1@A2#B1\","
                + "\"subscribe_desc\":\"charging\",\"sec_button_big_word\":\"big\",\"sec_button_smaller_word\":\"small\","
                + "\"subscribe_style\":0}");

        // registered on the bus at first use (the app does this at start); the refresh is what the
        // attribution listener posts
        assertTrue(EventBusHelper.isRegistered(RemoteConfigManager.INSTANCE));
        EventBusHelper.post(RefreshEvent.INSTANCE);
        // Runs the bus delivery and any main-thread work it posts before the stored values are
        // read.
        ShadowLooper.idleMainLooper();

        // the config SubscribeConfigManager loads from the stored values when it is first used
        Method loadConfig = SubscribeConfigManager.class.getDeclaredMethod("loadConfig");
        // loadConfig is private, so reflection is needed to run it on demand.
        loadConfig.setAccessible(true);
        SubscribeCfgBean config = (SubscribeCfgBean) loadConfig.invoke(SubscribeConfigManager.INSTANCE);
        assertTrue(config.getEnable());
        assertEquals(3, config.getInstallNEject());
        assertEquals(2, config.getPlan());
        assertEquals("id_b", config.getGoods2Id());
        assertEquals("A2", config.getGoods1Desc2());
        assertEquals("charging", config.getChargingDesc());
        assertEquals("small", config.getExitDialogDescLittle());
        // subscribe_style is kept as its own key in the preference store, not in the bean. The
        // default of -1 tells a missing key apart from 0.
        assertEquals(0, AppHolder.getInstance().getPreferenceStore().getInt("subscribe_style", -1));
    }
}
