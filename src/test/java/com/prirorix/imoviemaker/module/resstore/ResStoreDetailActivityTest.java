/*
 * Drives the magic-effect store from a list row to the detail screen, against a local material
 * server. setUp serves material 7301 and its preview video. The test registers fake video metadata
 * and a media duration for the path where the preview should be saved. It then clicks the row's
 * cover and builds the detail activity from the intent that click started. Next it waits until the
 * preview is on disk and playing, and finally downloads the material. tearDown stops the server so
 * the next test starts without one running.
 */
package com.prirorix.imoviemaker.module.resstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class ResStoreDetailActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreFixture.start(temp.newFolder("materials"));
        StoreFixture.addMagic(server, 7301, "Wave");
        // The preview holds 4096 zero bytes. Its size, duration and playback in the test come from
        // the shadow registrations below, not from its content.
        MaterialServer.addFile(server.getFolder(), "magic", "7301_Wave.mp4", new byte[4096]);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void rowOpensTheDetailWhichPlaysThePreviewAndDownloads() throws Exception {
        // The expected save path is the magic dir, then the id folder, then the name with .mp4,
        // e.g. ".../7301/Wave.mp4". The shadow registrations are keyed by this exact string, so
        // any other path leaves the player and retriever without data.
        String preview = PathUtils.getMagicMaterialDir() + "7301" + File.separator + "Wave.mp4";
        ShadowMediaMetadataRetriever.addMetadata(preview, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(preview, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(preview, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // MediaInfo(3000, 0) gives a 3000 ms duration and no preparation delay, so the shadow
        // player can prepare as soon as it is asked.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(preview), new ShadowMediaPlayer.MediaInfo(3000, 0));

        final ResStoreActivity store = Robolectric.buildActivity(ResStoreActivity.class).setup().get();
        // The list is filled asynchronously from the server, so a row exists only after the
        // adapter reports items.
        StoreFixture.waitFor(() -> store.fragmentHolder.getMagicFragment().getAdapter().getItemCount() > 0);
        View row = StoreFixture.row(store.fragmentHolder.getMagicFragment().getView().findViewById(R.id.res_store_list), 0);
        row.findViewById(R.id.cover_item_material_store).performClick();
        Intent intent = shadowOf(store).getNextStartedActivity();
        assertEquals(ResStoreDetailActivity.class.getName(), intent.getComponent().getClassName());

        final ResStoreDetailActivity detail = Robolectric.buildActivity(ResStoreDetailActivity.class, intent).setup().get();
        assertEquals("Wave", detail.material.getName());
        // The holder image hiding is the sign that the preview is ready. The file check then
        // confirms the video was actually written.
        StoreFixture.waitFor(() -> detail.holderImage.getVisibility() == View.GONE);
        assertTrue(new File(preview).exists());
        assertEquals(View.GONE, detail.holderImage.getVisibility());
        assertEquals(View.VISIBLE, detail.previewLayout.getVisibility());
        // The MediaPlayer sits in a private field named mediaPlayer on the player object. It is
        // read by reflection so its shadow can report the playback state.
        Field field = detail.player.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        final ShadowMediaPlayer player = Shadow.extract((MediaPlayer) field.get(detail.player));
        StoreFixture.waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        assertEquals("Download", detail.downloadButton.getText().toString());
        detail.downloadButton.performClick();
        // The download finishes off the main thread. Once the button reports done, its label reads
        // "Use" and a "7301" folder exists inside the "7301" material folder.
        StoreFixture.waitFor(() -> detail.downloadButton.isDownloaded());
        assertEquals("Use", detail.downloadButton.getText().toString());
        assertTrue(new File(PathUtils.getMagicMaterialDir() + "7301" + File.separator + "7301").isDirectory());
        assertNotNull(detail.downloadButton);
    }
}
