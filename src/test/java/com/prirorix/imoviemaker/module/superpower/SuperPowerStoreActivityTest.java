/*
 * Drives the super-power effect store against a local material server. setUp resets the manager's
 * list, loading state and cached list file, serves effect 9701, and grants camera, audio and
 * storage permissions. The first test waits for the one effect, downloads it, checks the unpacked
 * file and its 100 progress, then presses shoot and expects the super camera with that id. The
 * second test adds effect 9800 and opens the store on it by id. It expects a premium button
 * leading to a subscription screen in place of the download view.
 */
package com.prirorix.imoviemaker.module.superpower;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.ViewIds;
import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.superpower.bean.SuperPowerBean;
import com.prirorix.imoviemaker.module.superpower.list.SuperPowerListFragment;
import com.prirorix.imoviemaker.module.superpower.view.SuperDownloadView;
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
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class SuperPowerStoreActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = MaterialServer.start(temp.newFolder("materials"), 0);
        server.pointAppAt(VideoApplication.getContext());
        // SuperPowerManager is one process-wide instance, so its list, loading state and cached
        // file are reset here. Otherwise the store could show a list left by an earlier test
        // instead of this server's.
        SuperPowerManager.getInstance().setMaterialList(new ArrayList<SuperPowerBean>());
        SuperPowerManager.getInstance().resetLoading();
        new File(PathUtils.getBasePath(), "SuperPowerMaterialList.txt").delete();
        // The effect's one file is "fly/holder.png". After download it is expected at the base
        // path plus "9701/9701/fly/holder.png".
        MaterialServer.addMaterial(server.getFolder(), "superpower", 9701, "Fly",
                Collections.singletonMap("fly/holder.png", new byte[]{1, 2, 3}));
        // Granting these up front keeps a permission request from standing between the shoot click
        // and the camera start checked below.
        shadowOf(VideoApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * This works like StoreFixture.waitFor, about 10 s at most, but the closing idle is 500 ms.
     * That gives view updates posted after the condition, such as the download view switching
     * buttons, more looper time.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void storeListsEffectsDownloadsOneAndShootOpensTheSuperCameraWithIt() throws Exception {
        final SuperPowerStoreActivity activity = Robolectric.buildActivity(SuperPowerStoreActivity.class).setup().get();
        final SuperPowerListFragment list = (SuperPowerListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.super_store_list_container);
        // Both the adapter and the manager must hold exactly one item. Waiting on only one of them
        // could read the other before it is filled.
        waitFor(() -> list.adapter.getItemCount() == 1 && SuperPowerManager.getInstance().getMaterialList().size() == 1);
        final SuperPowerBean fly = SuperPowerManager.getInstance().getMaterialList().get(0);
        assertEquals("Fly", fly.getName());
        // The cover URL ends with "<id>_<name>.png", e.g. "9701_Fly.png" for id 9701 and name
        // "Fly".
        assertTrue(fly.getCoverUrl().endsWith("9701_Fly.png"));
        assertEquals("Fly", ((TextView) activity.findViewById(ViewIds.mSuperName)).getText().toString());

        final SuperDownloadView download = activity.findViewById(ViewIds.mSuperDownloadView);
        assertEquals(View.VISIBLE, download.downloadLayout.getVisibility());
        download.downloadLayout.performClick();
        // The download finishes in the background. The wait covers both the manager's downloaded
        // flag and the view swapping in the shot button.
        waitFor(() -> SuperPowerManager.getInstance().isMaterialDownloaded(fly) && download.shotView.getVisibility() == View.VISIBLE);
        assertTrue(new File(PathUtils.getBasePath() + "9701/9701/fly/holder.png").exists());
        assertEquals(View.VISIBLE, download.shotView.getVisibility());
        // progressMap is keyed by a Long id, so the key is 9701L. 100 is the value a completed
        // download leaves.
        assertEquals(Integer.valueOf(100), SuperPowerBean.progressMap.get(9701L));

        download.shotView.performClick();
        // Idling runs the work the click posted, so the started intent exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertNotNull(camera);
        assertEquals("com.prirorix.imoviemaker.module.camera.superCamera.SuperCameraActivity", camera.getComponent().getClassName());
        // With -1 as the default, a missing extra fails the check instead of matching by chance.
        assertEquals(9701L, camera.getLongExtra("material_id", -1));
    }

    @Test
    public void premiumEffectAsksThePaywall() throws Exception {
        // 9800 is one of the effects that need the subscription.
        MaterialServer.addMaterial(server.getFolder(), "superpower", 9800, "Gold",
                Collections.singletonMap("gold/holder.png", new byte[]{1}));
        // EXTRA_POWER_ID names the effect the store should show. The wait below checks that the
        // shown name becomes "Gold" once both effects are listed.
        Intent intent = new Intent(VideoApplication.getContext(), SuperPowerStoreActivity.class)
                .putExtra(SuperPowerStoreActivity.EXTRA_POWER_ID, 9800L);
        final SuperPowerStoreActivity activity = Robolectric.buildActivity(SuperPowerStoreActivity.class, intent).setup().get();
        waitFor(() -> SuperPowerManager.getInstance().getMaterialList().size() == 2
                && "Gold".equals(((TextView) activity.findViewById(ViewIds.mSuperName)).getText().toString()));
        assertEquals("Gold", ((TextView) activity.findViewById(ViewIds.mSuperName)).getText().toString());
        View premium = activity.findViewById(ViewIds.premiumBtn);
        assertEquals(View.VISIBLE, premium.getVisibility());
        // The download view is INVISIBLE, not GONE, while the premium button is shown in its
        // place.
        assertEquals(View.INVISIBLE, activity.findViewById(ViewIds.mSuperDownloadView).getVisibility());
        premium.performClick();
        Intent paywall = shadowOf(activity).getNextStartedActivity();
        assertNotNull(paywall);
        assertTrue(paywall.getComponent().getClassName(), paywall.getComponent().getClassName().contains(".subscribe."));
    }
}
