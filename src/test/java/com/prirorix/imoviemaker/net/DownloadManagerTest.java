/*
 * Runs the shared DownloadManager end to end against a local MaterialServer that serves real zip
 * files from a temporary folder. Each test publishes sticker material, starts downloadZip with a
 * RecordingListener and blocks in await until the download completes, fails or pauses. It then
 * checks the unpacked bytes on disk. setSlowMillis throttles the server so a pause can land while
 * a transfer is running or still queued. tearDown stops the server after every test.
 */
package com.prirorix.imoviemaker.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.VideoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Random;

import materialserver.MaterialServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class DownloadManagerTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private MaterialServer server;
    private byte[] frame;
    private String saveDir;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so addresses must always be built with fileUrl
        // rather than a fixed host.
        server = MaterialServer.start(temp.newFolder("materials"), 0);
        // 200 KB that does not compress, so the zip comes in many chunks.
        frame = new byte[200 * 1024];
        // The fixed seed 1 makes the payload identical on every run, so a failure reproduces with
        // the same bytes.
        new Random(1).nextBytes(frame);
        // Publishes material id 12 named cats as a zip with one entry, cat.png, that holds the
        // frame; the URL 12_cats.zip used below follows from that id and name.
        MaterialServer.addMaterial(server.getFolder(), "sticker", 12, "cats",
                Collections.singletonMap("cat.png", frame));
        // downloadZip is later given "12" as the name, so the archive is saved here as 12.zip.
        saveDir = temp.newFolder("stickers", "12").getPath();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void zipDownloadsWithProgressAndUnpacksBesideIt() throws Exception {
        RecordingListener listener = new RecordingListener();
        DownloadManager.getInstance().downloadZip(server.fileUrl("sticker", "12_cats.zip"), saveDir, "12", true, listener);

        assertTrue(listener.await().completed);
        assertTrue(listener.started);
        // More than one progress value shows the body was read in several chunks, not reported
        // once at the end.
        assertTrue(listener.progress.size() > 1);
        // The last progress must be exactly 1f; a delta of 0 fails on any value short of full.
        assertEquals(1f, listener.progress.get(listener.progress.size() - 1), 0f);
        // "12.zip" unpacks into "12/" beside it and is deleted.
        assertArrayEquals(frame, Files.readAllBytes(new File(saveDir, "12/cat.png").toPath()));
        assertFalse(new File(saveDir, "12.zip").exists());
    }

    @Test
    public void failedDownloadReportsFailureAndTheNextOneStillRuns() throws Exception {
        RecordingListener missing = new RecordingListener();
        // No material 99 was published, so the request fails; the manager reports it as error code
        // 1, not as an HTTP status number.
        DownloadManager.getInstance().downloadZip(server.fileUrl("sticker", "99_none.zip"), saveDir, "99", true, missing);
        assertEquals(1, missing.await().error);
        assertFalse(missing.completed);

        RecordingListener next = new RecordingListener();
        // Uses the same folder and name again, so any state the failed task left behind would
        // block this one.
        DownloadManager.getInstance().downloadZip(server.fileUrl("sticker", "12_cats.zip"), saveDir, "12", true, next);
        assertTrue(next.await().completed);
        assertTrue(new File(saveDir, "12/cat.png").isFile());
    }

    @Test
    public void pausedDownloadResumesFromWhereItStopped() throws Exception {
        // Slowing the server keeps the transfer running long enough to be paused after its first
        // progress.
        server.setSlowMillis(5);
        String url = server.fileUrl("sticker", "12_cats.zip");
        RecordingListener first = new RecordingListener();
        DownloadManager.getInstance().downloadZip(url, saveDir, "12", true, first);
        // Polls at most 400 times at 10 ms, about 4 s, until the first progress arrives, so the
        // pause hits a download that has already begun.
        for (int i = 0; i < 400 && first.progress.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // pause and isPaused are keyed by the URL, so the same string must be used for resume.
        assertTrue(DownloadManager.getInstance().pause(url));
        assertTrue(first.await().paused);
        assertTrue(DownloadManager.getInstance().isPaused(url));

        server.setSlowMillis(0);
        RecordingListener rest = new RecordingListener();
        // The first listener has already counted down, so the resumed download reports to a new
        // one.
        assertTrue(DownloadManager.getInstance().resume(url, false, rest));
        assertTrue(rest.await().completed);
        // The first progress after resuming is above zero, which shows the transfer continued from
        // the saved bytes instead of starting over.
        assertTrue(rest.progress.get(0) > 0f);
        assertArrayEquals(frame, Files.readAllBytes(new File(saveDir, "12/cat.png").toPath()));
    }

    @Test
    public void atMostFourRunAtOnceAndAQueuedOneCanBePausedAndResumed() throws Exception {
        // Four slow downloads into their own folders fill every running slot, so the next request
        // has to wait.
        server.setSlowMillis(5);
        RecordingListener[] running = new RecordingListener[4];
        for (int i = 0; i < running.length; i++) {
            // Ids 20 to 23 with name more give the URLs 20_more.zip to 23_more.zip.
            MaterialServer.addMaterial(server.getFolder(), "sticker", 20 + i, "more", Collections.singletonMap("cat.png", frame));
            running[i] = new RecordingListener();
            DownloadManager.getInstance().downloadZip(server.fileUrl("sticker", (20 + i) + "_more.zip"),
                    temp.newFolder("more" + i).getPath(), "" + (20 + i), true, running[i]);
        }
        // The fifth waits in the queue; paused there, it keeps its place for resume.
        String url = server.fileUrl("sticker", "12_cats.zip");
        RecordingListener queued = new RecordingListener();
        DownloadManager.getInstance().downloadZip(url, saveDir, "12", true, queued);
        assertTrue(DownloadManager.getInstance().pause(url));
        // A download paused while still queued reports onPause2 and no error.
        assertTrue(queued.await().paused);
        assertEquals(0, queued.error);
        // The queued one is resumed only after all four running ones finish, so a slot is free for
        // it.
        for (RecordingListener listener : running) {
            assertTrue(listener.await().completed);
        }

        RecordingListener resumed = new RecordingListener();
        assertTrue(DownloadManager.getInstance().resume(url, false, resumed));
        assertTrue(resumed.await().completed);
        assertArrayEquals(frame, Files.readAllBytes(new File(saveDir, "12/cat.png").toPath()));
    }
}
