/*
 * Robolectric tests of the material store screen against a local MaterialServer whose files live
 * in a temporary folder. Each test seeds the server through StoreFixture, opens ResStoreActivity
 * and waits until both its magic and sticker lists have rows. It then reads rows from the
 * fragments' RecyclerViews, clicks their download button and watches the row's state text change.
 * The server is stopped after each test so the next one starts clean.
 */
package com.prirorix.imoviemaker.module.resstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.module.resstore.adapter.MaterialStoreAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ResStoreActivityTest {

    /**
     * Holds the server's material files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreFixture.start(temp.newFolder("materials"));
        // One magic effect with id 7101 and one sticker with id 7201 are the rows every test
        // starts with.
        StoreFixture.addMagic(server, 7101, "Glow");
        StoreFixture.addSticker(server, 7201, "Smile");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ResStoreActivity open() throws Exception {
        final ResStoreActivity activity = Robolectric.buildActivity(ResStoreActivity.class).setup().get();
        // Both lists fill asynchronously from the server. The sticker adapter is checked for null
        // because that fragment may not have built it yet.
        StoreFixture.waitFor(() -> activity.fragmentHolder.getMagicFragment().getAdapter().getItemCount() > 0
                && activity.fragmentHolder.getStickerFragment().getAdapter() != null
                && activity.fragmentHolder.getStickerFragment().getAdapter().getItemCount() > 0);
        return activity;
    }

    private RecyclerView list(ResStoreListFragment fragment) {
        return fragment.getView().findViewById(R.id.res_store_list);
    }

    @Test
    public void storeListsMagicEffectsAndStickersWithCoversFromTheServer() throws Exception {
        ResStoreActivity activity = open();
        View magicRow = StoreFixture.row(list(activity.fragmentHolder.getMagicFragment()), 0);
        assertEquals("Glow", ((TextView) magicRow.findViewById(R.id.name_item_material_store)).getText().toString());
        // The cover image's URL is read from the view's tag; it must point at this server and end
        // in the material's id and name.
        String cover = (String) magicRow.findViewById(R.id.cover_item_material_store).getTag();
        assertTrue(cover, cover.startsWith(server.getBaseUrl()) && cover.endsWith("7101_Glow.png"));
        View stickerRow = StoreFixture.row(list(activity.fragmentHolder.getStickerFragment()), 0);
        assertEquals("Smile", ((TextView) stickerRow.findViewById(R.id.name_item_material_store)).getText().toString());
        assertTrue(((String) stickerRow.findViewById(R.id.cover_item_material_store).getTag()).endsWith("7201_Smile.png"));
    }

    @Test
    public void downloadShowsProgressAndTheRowTurnsToUse() throws Exception {
        // Slows the server so the download stays in progress long enough for intermediate
        // percentages to be seen.
        server.setSlowMillis(60);
        byte[] effect = new byte[48 * 1024];
        // Seeded random bytes give the same 48 KiB payload on every run.
        new Random(1).nextBytes(effect);
        // Registers 7101 again, now with a file under 7101/, so the download has content to
        // transfer.
        MaterialServer.addMaterial(server.getFolder(), "magic", 7101, "Glow", Collections.singletonMap("7101/effect.bin", effect));
        ResStoreActivity activity = open();
        final RecyclerView list = list(activity.fragmentHolder.getMagicFragment());
        View row = StoreFixture.row(list, 0);
        final TextView state = row.findViewById(R.id.tv_downloading_item_material_store);
        assertEquals(View.GONE, state.getVisibility());

        final List<String> seen = new ArrayList<>();
        row.findViewById(R.id.download_item_material_store).performClick();
        // Polls the row's state text, recording each distinct value in the order it is first seen,
        // until it reads Use.
        StoreFixture.waitFor(() -> {
            String text = ((TextView) StoreFixture.row(list, 0).findViewById(R.id.tv_downloading_item_material_store)).getText().toString();
            if (!seen.contains(text)) {
                seen.add(text);
            }
            return text.equals("Use");
        });
        assertEquals("0%", seen.get(0));
        assertEquals("Use", seen.get(seen.size() - 1));
        // At least three distinct texts means some progress value appeared between 0% and Use.
        assertTrue(seen.toString(), seen.size() >= 3);
        MaterialStoreAdapter adapter = activity.fragmentHolder.getMagicFragment().getAdapter();
        assertFalse(adapter.isDownloading(0));

        // "Use" opens the media picker with the material, which takes it on to the editor.
        StoreFixture.row(list, 0).findViewById(R.id.download_item_material_store).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prirorix.imoviemaker.module.filelist.VideoFileListActivity", picker.getComponent().getClassName());
        // The extras carry the entrance code, the material id and whether the material is a magic
        // effect.
        assertEquals(2, picker.getIntExtra("go_through_entrance", 0));
        assertEquals(7101L, picker.getLongExtra("material_id", 0));
        assertTrue(picker.getBooleanExtra("is_magic", false));

        // A new store screen finds the files on disk and shows the row as downloaded.
        ResStoreActivity again = open();
        View fresh = StoreFixture.row(list(again.fragmentHolder.getMagicFragment()), 0);
        assertNotNull(fresh);
        assertEquals("Use", ((TextView) fresh.findViewById(R.id.tv_downloading_item_material_store)).getText().toString());
    }

    @Test
    public void failedDownloadReturnsTheRowToItsDownloadButton() throws Exception {
        StoreFixture.addMagic(server, 7102, "Spark");
        ResStoreActivity activity = open();
        // the listed effect's file is gone from the server
        new File(server.getFolder(), "magic/7102_Spark.zip").delete();
        final RecyclerView list = list(activity.fragmentHolder.getMagicFragment());
        // Row 1 is Spark, the second magic entry.
        StoreFixture.row(list, 1).findViewById(R.id.download_item_material_store).performClick();
        StoreFixture.waitFor(() -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
        View row = StoreFixture.row(list, 1);
        assertEquals(View.GONE, row.findViewById(R.id.tv_downloading_item_material_store).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.download_img_item_material_store).getVisibility());
        assertFalse(activity.fragmentHolder.getMagicFragment().getAdapter().isDownloading(1));
    }
}
