/*
 * Runs under VideoApplication so that AppHolder's preference store is available. UserStatusManager
 * reads the channel from "user_status01" and the source from "user_status02", defaulting to "" and
 * "0".
 */
package com.prirorix.imoviemaker.user;

import static org.junit.Assert.assertEquals;

import com.prirorix.imoviemaker.application.AppHolder;
import com.prirorix.imoviemaker.application.VideoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class UserStatusManagerTest {

    @Test
    public void channelIsStatus01AndFromIsStatus02WithTheirDefaults() {
        // init must run before getInstance is called.
        UserStatusManager.init(RuntimeEnvironment.getApplication());
        UserStatusManager manager = UserStatusManager.getInstance();
        assertEquals("", manager.getChannel());
        assertEquals("0", manager.getFrom());

        // The values are written after the first reads, and the same manager then returns them, so
        // each getter reads the store on every call.
        AppHolder.getInstance().getPreferenceStore().putString("user_status01", "orig");
        AppHolder.getInstance().getPreferenceStore().putString("user_status02", "spring_sale");
        assertEquals("orig", manager.getChannel());
        // getChannelId returns the same stored "user_status01" value as getChannel.
        assertEquals("orig", manager.getChannelId());
        assertEquals("spring_sale", manager.getFrom());
    }
}
