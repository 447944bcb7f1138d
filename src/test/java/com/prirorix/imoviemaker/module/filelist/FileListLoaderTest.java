/*
 * Runs one real scan over files laid out by MediaFixture and checks which ones reach the result.
 * Each file is placed to hit a single rule: on disk only, in the MediaStore only, or both. The
 * callback's first folder list is read after polling. Its first entry holds every video and photo,
 * and the entries after it are per folder, by name.
 */
package com.prirorix.imoviemaker.module.filelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;
import com.prirorix.imoviemaker.module.home.ThumbnailBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The scanner's rules: the fixed roots walked three levels deep, the MediaStore rows, the app's own
 * output folder left out and rows without a duration dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListLoaderTest {

    /**
     * Gives the test fresh storage, permissions, a fresh MediaStore and reset loader singletons.
     */
    @Before
    public void setUp() throws Exception {
        MediaFixture.setUp();
    }

    @Test
    public void scansRootsAndMediaStoreByItsRules() throws Exception {
        // Under a root and in the store, so it is expected in the result.
        File camera = MediaFixture.video("DCIM/Camera", "a.mp4", 3000, true);
        File photo = MediaFixture.photo("DCIM/Camera", "p.jpg");
        // Not in the store, so it can only be found by walking the Movies root.
        File movie = MediaFixture.video("Movies", "walked.mp4", 2000, false);
        // Three folders below DCIM, the deepest level still walked; the next file is one level
        // deeper and must be left out.
        File level3 = MediaFixture.video("DCIM/l1/l2/l3", "level3.mp4", 2000, false);
        File tooDeep = MediaFixture.video("DCIM/l1/l2/l3/l4", "deep.mp4", 2000, false);
        // Neither under a root nor in the store.
        File notARoot = MediaFixture.video("Other", "unlisted.mp4", 2000, false);
        // Only in the store, so it can only be found through its row.
        File stored = MediaFixture.video("Download", "stored.mp4", 2500, true);
        // In the store, but with a duration of 0.
        File noDuration = MediaFixture.video("Download", "zero.mp4", 0, true);
        // In the store, but under the app's output folder.
        File ownOutput = MediaFixture.video("SVideoEditor", "out.mp4", 4000, true);

        final List<List<VideoPhotoFolderBean>> results = new ArrayList<>();
        FileListLoader.getInstance().load(new FileListLoader.ScanCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(String e) {
                // Any scan error fails the test at once.
                throw new AssertionError(e);
            }

            @Override
            public void onFoldersLoaded(List<VideoPhotoFolderBean> folders) {
                // Each call adds one list; only the first one is checked.
                results.add(folders);
            }

            @Override
            public void onFinish() {
            }
        }, true);
        // Results come back from another thread, so the test polls until the first list arrives.
        MediaFixture.waitFor(() -> !results.isEmpty());

        List<VideoPhotoFolderBean> folders = results.get(0);
        // The first folder gathers all media across folders.
        VideoPhotoFolderBean all = folders.get(0);
        List<String> videos = paths(all.getVideos());
        assertTrue(videos.contains(camera.getAbsolutePath()));
        assertTrue(videos.contains(movie.getAbsolutePath()));
        assertTrue(videos.contains(level3.getAbsolutePath()));
        assertTrue(videos.contains(stored.getAbsolutePath()));
        assertFalse("deeper than three levels", videos.contains(tooDeep.getAbsolutePath()));
        assertFalse("not under a root", videos.contains(notARoot.getAbsolutePath()));
        assertFalse("no duration", videos.contains(noDuration.getAbsolutePath()));
        assertFalse("the app's own output", videos.contains(ownOutput.getAbsolutePath()));
        // Exactly one photo, the jpg, is expected; the failure message lists any extra paths.
        assertEquals(paths(all.getPhotos()).toString(), 1, all.getPhotos().size());
        assertEquals(photo.getAbsolutePath(), all.getPhotos().get(0).getPath());

        List<String> names = new ArrayList<>();
        // Every folder after the first is named by its directory, for example "Camera" for
        // DCIM/Camera.
        for (VideoPhotoFolderBean folder : folders.subList(1, folders.size())) {
            names.add(folder.getName());
        }
        assertTrue(names.toString(), names.contains("Camera"));
        assertTrue(names.toString(), names.contains("Movies"));
        assertTrue(names.toString(), names.contains("Download"));
        assertFalse(names.toString(), names.contains("SVideoEditor"));
    }

    /**
     * Returns the paths of the thumbnail beans, in the order given.
     */
    static List<String> paths(List<ThumbnailBean> beans) {
        List<String> paths = new ArrayList<>();
        for (ThumbnailBean bean : beans) {
            paths.add(bean.getPath());
        }
        return paths;
    }
}
