/*
 * Runs MusicManager against a local MaterialServer that holds one music file. The test checks that
 * the online category list is read from the server and that preparing a track downloads it. The
 * server starts in a fresh temporary folder, and the app context is pointed at it before
 * MusicManager is reset; tearDown stops it.
 */
package com.prirorix.imoviemaker.module.edit.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicCategoryBean;
import com.prirorix.imoviemaker.module.edit.music.bean.MusicItemBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class OnlineMusicTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;

    @Before
    public void setUp() throws Exception {
        server = MaterialServer.start(temp.newFolder("materials"), 0);
        server.pointAppAt(VideoApplication.getContext());
        MusicManager.getInstance().reset();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlineCategoryListsAndDownloadsATrackThatThenCountsAsDownloaded() throws Exception {
        // The path's "5_Pop" and "17_Tune" parts are read back below as category id 5 named Pop
        // and item id 17; the 2048 bytes are all zero.
        MaterialServer.addFile(server.getFolder(), "music", "5_Pop/17_Tune.mp3", new byte[2048]);
        final CountDownLatch latch = new CountDownLatch(1);
        // Only onSuccess counts the latch down, so a failed load shows up as the 10-second await
        // returning false.
        MusicManager.getInstance().loadCategories(true, new MusicManager.LoadCallback() {
            @Override
            public void onSuccess(boolean fromNet, List<MusicCategoryBean> categories) {
                latch.countDown();
            }

            @Override
            public void onFailure() {
            }
        });
        assertTrue(latch.await(10, TimeUnit.SECONDS));
        MusicCategoryBean pop = MusicManager.getInstance().getCategoryById("5");
        assertEquals("Pop", pop.getCategoryName());
        MusicItemBean tune = MusicManager.getInstance().findItem("5", "17");
        // A listed item does not count as downloaded until prepareMusic fetches it.
        assertFalse(tune.checkHasDownload());

        MusicManager.getInstance().prepareMusic(tune, 0);
        // Polls every 50 ms for up to 200 rounds, about 10 seconds, because the download finishes
        // asynchronously.
        for (int i = 0; i < 200 && !tune.checkHasDownload(); i++) {
            Thread.sleep(50);
        }
        assertTrue(tune.checkHasDownload());
    }
}
