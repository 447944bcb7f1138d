package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class VideoUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void videoIsValidOnlyWhenItStartsWithAnFtypBox() throws IOException {
        File good = tmp.newFile("good.mp4");
        Files.write(good.toPath(), new byte[]{0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'});
        File bad = tmp.newFile("bad.mp4");
        Files.write(bad.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        File shortFile = tmp.newFile("short.mp4");
        Files.write(shortFile.toPath(), new byte[]{0, 0, 0});
        assertTrue(VideoUtils.isValidVideo(good));
        assertFalse(VideoUtils.isValidVideo(bad));
        assertFalse(VideoUtils.isValidVideo(shortFile));
        assertFalse(VideoUtils.isValidVideo(new File(tmp.getRoot(), "missing.mp4")));
    }
}
