/*
 * Checks that a priced magic material shows a VIP mark in the store list. Its download button must
 * open a subscription screen instead of fetching the archive. setUp serves material 7401 with a
 * json carrying a 0.99 price, and tearDown stops the server.
 */
package com.prirorix.imoviemaker.module.resstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.PathUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ResStoreVipTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreFixture.start(temp.newFolder("materials"));
        StoreFixture.addMagic(server, 7401, "Gold");
        // A priced material is a VIP one.
        MaterialServer.addFile(server.getFolder(), "magic", "7401_Gold.json",
                "{\"extra\":{\"price\":\"0.99\"},\"description\":{\"intro\":\"Gold\"}}".getBytes());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void vipItemAsksThePaywallInsteadOfDownloading() throws Exception {
        final ResStoreActivity store = Robolectric.buildActivity(ResStoreActivity.class).setup().get();
        StoreFixture.waitFor(() -> store.fragmentHolder.getMagicFragment().getAdapter().getItemCount() > 0);
        View row = StoreFixture.row(store.fragmentHolder.getMagicFragment().getView().findViewById(R.id.res_store_list), 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.vip_item_material_store).getVisibility());

        row.findViewById(R.id.download_item_material_store).performClick();
        Intent paywall = shadowOf(store).getNextStartedActivity();
        assertNotNull(paywall);
        // The class name is passed as the failure message so a wrong activity is named in the
        // report. Only the "subscribe" part of the name is matched.
        assertTrue(paywall.getComponent().getClassName(), paywall.getComponent().getClassName().contains("subscribe"));
        // The sleep gives any download that had wrongly started time to write its zip. A missing
        // file then shows that no download began, not just that one had not finished.
        Thread.sleep(300);
        assertTrue(!new File(PathUtils.getMagicMaterialDir() + "7401" + File.separator + "7401.zip").exists());
    }
}
