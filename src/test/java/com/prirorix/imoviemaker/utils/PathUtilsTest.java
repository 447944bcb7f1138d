/*
 * Checks, under Robolectric's simulated Android environment, the folder layout PathUtils hands out
 * and its file helpers. Every folder path must end in a separator, saved videos sit in the
 * SVideoEditor folder under APP_ROOT_PATH, the app's working data lives in a dot-named folder
 * inside it, and several getters share one folder. The last tests write real bytes through
 * getOutputFile, toShareFile and saveToGallery, then check where files land and what the callback
 * reports. All tests share PathUtils's static paths and the files they leave on disk, and none of
 * them resets that state.
 */
package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.prirorix.imoviemaker.utils.file.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PathUtilsTest {

    @Test
    public void everyFolderEndsWithASeparatorBecauseCallersAppendNames() {
        // Static fields and getters are mixed so that every folder the class exposes, whether
        // fixed or computed, is held to the same rule.
        String[] dirs = {PathUtils.APP_ROOT_PATH, PathUtils.MEDIA_DIR, PathUtils.tempDir, PathUtils.getRootPath(),
                PathUtils.getBasePath(), PathUtils.getCacheDir(), PathUtils.getThemeDir(), PathUtils.getThemeCacheDir(),
                PathUtils.getMagicDir(), PathUtils.getMagicMaterialDir(), PathUtils.getStickerMaterialDir(),
                PathUtils.getMaterialDir(), PathUtils.getMagicPaintDir(), PathUtils.getFilterThumbnailDir(),
                PathUtils.getTextStickerDir(), PathUtils.getZipDir(), PathUtils.getMusicDir(), PathUtils.getTempDirectory()};
        for (String dir : dirs) {
            // The path is the assertion message, so a failure names the folder that lacks the
            // trailing separator, for example "/a/SVideoEditor" instead of "/a/SVideoEditor/".
            assertTrue(dir, dir.endsWith(File.separator));
        }
    }

    @Test
    public void savedVideosGoToTheSVideoEditorFolderOfExternalStorage() {
        // The expected text joins with a literal "/", so together with the separator test above it
        // holds only where File.separator is "/".
        assertEquals(PathUtils.APP_ROOT_PATH + "SVideoEditor/", PathUtils.MEDIA_DIR);
    }

    @Test
    public void appDataIsAHiddenFolderThatTheVideoFolderScanSkips() {
        // Called only for its side effects, with the result dropped, so the app's folders are
        // requested before the scan below looks at MEDIA_DIR.
        PathUtils.getCacheDir();
        // The root must be a folder inside MEDIA_DIR whose name begins with a dot.
        assertTrue(PathUtils.getRootPath().startsWith(PathUtils.MEDIA_DIR + "."));
        // With true as its second argument, the scan must list no subfolder of MEDIA_DIR, so the
        // dot-named root just checked is left out of it.
        assertTrue(FileUtils.listSubDirectories(PathUtils.MEDIA_DIR, true).isEmpty());
        // Music is nested in the hidden root rather than sitting directly in MEDIA_DIR.
        assertTrue(PathUtils.getMusicDir().startsWith(PathUtils.getRootPath()));
    }

    @Test
    public void themesAndMagicMaterialsAreUnpackedWhereTheyAreDownloaded() {
        // Equal paths mean theme and magic downloads are unpacked in the cache folder itself and
        // sticker materials in the root; changing one getter without its partner fails here.
        assertEquals(PathUtils.getCacheDir(), PathUtils.getThemeDir());
        assertEquals(PathUtils.getCacheDir(), PathUtils.getMagicMaterialDir());
        assertEquals(PathUtils.getRootPath(), PathUtils.getStickerMaterialDir());
    }

    @Test
    public void cacheFileExtensionFollowsTheMediaType() {
        File picture = PathUtils.getCacheFile(RuntimeEnvironment.getApplication(), PathUtils.MEDIA_TYPE_IMAGE);
        File video = PathUtils.getCacheFile(RuntimeEnvironment.getApplication(), PathUtils.MEDIA_TYPE_VIDEO);
        // The extension is picked from the media type alone: MEDIA_TYPE_IMAGE gives ".jpg" and
        // MEDIA_TYPE_VIDEO gives ".mp4".
        assertTrue(picture.getName().endsWith(".jpg"));
        assertTrue(video.getName().endsWith(".mp4"));
        // getParent drops the trailing separator, so it is added back before comparing: a parent
        // of "/a/b" becomes "/a/b/" to match getCacheDir.
        assertEquals(PathUtils.getCacheDir(), video.getParent() + File.separator);
    }

    @Test
    public void shareFileIsACopyInTheVideoFolderAndAFileThereIsKept() throws Exception {
        File source = PathUtils.getOutputFile();
        // Files.write creates no missing parent folders, so this line also needs the folder of
        // getOutputFile to exist already.
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        File shared = PathUtils.toShareFile(RuntimeEnvironment.getApplication(), source, "video/mp4");
        assertEquals(PathUtils.MEDIA_DIR, shared.getParent() + File.separator);
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(shared.toPath()));
        // The source still exists, so toShareFile copies rather than moves.
        assertTrue(source.exists());
        // For a file already in MEDIA_DIR, toPublicFile returns a file with the same path.
        assertEquals(shared, PathUtils.toPublicFile(RuntimeEnvironment.getApplication(), shared, "video/mp4"));
    }

    @Test
    public void saveToGalleryReportsThePathWithTheMediaStoreUri() throws Exception {
        File video = new File(PathUtils.MEDIA_DIR, "clip.mp4");
        // Files.write creates no parent folders, so MEDIA_DIR is made first; mkdirs just returns
        // false if the folder already exists.
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[]{1});
        // The callback may come later or on another thread, so the test waits on a latch instead
        // of checking right after the call.
        CountDownLatch done = new CountDownLatch(1);
        // One-element arrays let the lambda hand back its results, since it can only capture
        // effectively final locals.
        String[] savedPath = new String[1];
        Uri[] savedUri = new Uri[1];
        // The third argument is null, and the callback's code parameter is never checked.
        PathUtils.saveToGallery(RuntimeEnvironment.getApplication(), video, null, (path, uri, code) -> {
            savedPath[0] = path;
            savedUri[0] = uri;
            done.countDown();
        });
        // await returns false after five seconds without a callback, which fails the test instead
        // of hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(video.getAbsolutePath(), savedPath[0]);
        assertNotNull(savedUri[0]);
        assertFalse(savedUri[0].toString().isEmpty());
    }
}
