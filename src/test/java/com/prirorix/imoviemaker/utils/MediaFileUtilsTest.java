/*
 * Runs under VideoApplication and checks MediaFileUtils: extension parsing and type tests, loading
 * a folder into videos and photos, scanning for audio, and the decode sample size computed from
 * the static screen size.
 */
package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.filelist.bean.VideoPhotoFolderBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = VideoApplication.class)
public class MediaFileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes size zero bytes; only the name and the length matter to the checks.
     */
    private File file(File dir, String name, int size) throws IOException {
        File file = new File(dir, name);
        Files.write(file.toPath(), new byte[size]);
        return file;
    }

    @Test
    public void extensionIsLowerCasedAndNeedsADotInsideTheName() {
        assertEquals("mp4", MediaFileUtils.getFileExtension(new File("/a/Clip.MP4")));
        // A leading dot is not taken as an extension.
        assertNull(MediaFileUtils.getFileExtension(new File("/a/.nomedia")));
        // A trailing dot with nothing after it gives null too.
        assertNull(MediaFileUtils.getFileExtension(new File("/a/name.")));
        assertNull(MediaFileUtils.getFileExtension(new File("/a/name")));
    }

    @Test
    public void onlyMp4CountsAsVideoAndJpgJpegPngAsPictures() {
        assertTrue(MediaFileUtils.isMp4Extension("mp4"));
        assertFalse(MediaFileUtils.isMp4Extension("mov"));
        assertTrue(MediaFileUtils.isImageExtension("jpg"));
        assertTrue(MediaFileUtils.isImageExtension("jpeg"));
        assertTrue(MediaFileUtils.isImageExtension("png"));
        assertFalse(MediaFileUtils.isImageExtension("gif"));
        assertFalse(MediaFileUtils.isImageExtension(null));
    }

    @Test
    public void folderKeepsNonEmptyVideosAndPicturesOfAtLeastOneKilobyte() throws IOException {
        File dir = tmp.newFolder("Camera");
        // Three bytes make the video non-empty, so it is kept.
        file(dir, "a.mp4", 3);
        // A zero-byte video is dropped.
        file(dir, "empty.mp4", 0);
        // Uppercase JPG still counts because the extension is lower-cased, and 2048 bytes meets
        // the 1 KB minimum.
        file(dir, "b.JPG", 2048);
        // 100 bytes is under 1 KB, so the picture is dropped.
        file(dir, "small.png", 100);
        // An extension that is neither video nor picture is ignored, whatever its size.
        file(dir, "notes.txt", 2048);
        VideoPhotoFolderBean folder = MediaFileUtils.loadVideoFolder(dir.getPath());
        assertNotNull(folder);
        assertEquals(1, folder.getVideos().size());
        assertEquals("a.mp4", new File(folder.getVideos().get(0).getPath()).getName());
        // Videos carry type 4 and photos type 0.
        assertEquals(4, folder.getVideos().get(0).getType());
        assertEquals(1, folder.getPhotos().size());
        assertEquals("b.JPG", new File(folder.getPhotos().get(0).getPath()).getName());
        assertEquals(0, folder.getPhotos().get(0).getType());
    }

    @Test
    public void pathThatIsNoFolderGivesNoFolderBean() throws IOException {
        // A regular file rather than a directory gives null.
        assertNull(MediaFileUtils.loadVideoFolder(tmp.newFile("x.mp4").getPath()));
    }

    @Test
    public void audioScanGivesNullWhenNoAudioFileMatchesAndEmptyWhenOnlyNonMp3Match() throws IOException {
        File dir = tmp.newFolder("music");
        file(dir, "a.txt", 10);
        // No audio file at all gives null.
        assertNull(MediaFileUtils.scanAudioFiles(dir.getPath()));
        file(dir, "b.wav", 10);
        // A .wav file counts as audio, so the result is not null, but it holds only mp3 files and
        // is therefore empty.
        assertTrue(MediaFileUtils.scanAudioFiles(dir.getPath()).isEmpty());
    }

    @Test
    public void sampleSizeIsTheLargestPowerOfTwoThatStillCoversTheScreen() {
        // The static screen size is saved here and restored in finally, so other tests see the
        // original values.
        int width = MediaFileUtils.screenWidth;
        int height = MediaFileUtils.screenHeight;
        try {
            MediaFileUtils.screenWidth = 1080;
            MediaFileUtils.screenHeight = 1920;
            // Halving 4000×3000 gives 2000×1500, while quartering gives 1000×750, below 1080 on
            // both axes, so the answer is 2.
            assertEquals(2, MediaFileUtils.computeInSampleSize(4000, 3000));
            // An image exactly the size of the screen is not scaled down: 1.
            assertEquals(1, MediaFileUtils.computeInSampleSize(1080, 1920));
        } finally {
            MediaFileUtils.screenWidth = width;
            MediaFileUtils.screenHeight = height;
        }
    }
}
