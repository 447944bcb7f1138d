package com.prirorix.imoviemaker.utils.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void nonEmptyMeansAFileWithContentOrAFolderWithAnEntry() throws IOException {
        File folder = tmp.newFolder("d");
        assertFalse(FileUtils.isNonEmptyFile(folder.getPath()));
        File empty = new File(folder, "e");
        empty.createNewFile();
        assertTrue(FileUtils.isNonEmptyFile(folder.getPath()));
        assertFalse(FileUtils.isNonEmptyFile(empty.getPath()));
        Files.write(empty.toPath(), new byte[]{1});
        assertTrue(FileUtils.isNonEmptyFile(empty.getPath()));
        assertFalse(FileUtils.isNonEmptyFile(null));
    }

    @Test
    public void subfoldersAreAbsolutePathsInAModifiableListAndHiddenOnesCanBeSkipped() throws IOException {
        File root = tmp.newFolder("root");
        new File(root, "a").mkdir();
        new File(root, ".hidden").mkdir();
        new File(root, "file.txt").createNewFile();
        List<String> folders = FileUtils.listSubDirectories(root.getPath(), true);
        assertEquals(Collections.singletonList(new File(root, "a").getAbsolutePath()), folders);
        folders.add("x");
        assertEquals(2, FileUtils.listSubDirectories(root.getPath(), false).size());
        assertTrue(FileUtils.listSubDirectories(new File(root, "missing").getPath(), true).isEmpty());
    }

    @Test
    public void getOrCreateMakesTheFolderAndRecreateEmptiesAnExistingFile() throws IOException {
        String dir = new File(tmp.getRoot(), "x/y").getPath();
        File file = FileUtils.getOrCreateFileInDir(dir, "n.txt", false);
        assertTrue(file.isFile());
        Files.write(file.toPath(), new byte[]{1, 2});
        assertEquals(2, FileUtils.getOrCreateFileInDir(dir, "n.txt", false).length());
        assertEquals(0, FileUtils.getOrCreateFileInDir(dir, "n.txt", true).length());
    }

    @Test
    public void recordedVideoCountsOnlyAboveOneKilobyte() throws IOException {
        File file = tmp.newFile("v.mp4");
        Files.write(file.toPath(), new byte[1024]);
        assertFalse(FileUtils.isLargeFile(file));
        Files.write(file.toPath(), new byte[1025]);
        assertTrue(FileUtils.isLargeFile(file));
    }

    @Test
    public void deleteRecursivelyRemovesTheWholeTree() throws IOException {
        File root = tmp.newFolder("t");
        new File(root, "a/b").mkdirs();
        new File(root, "a/b/c.txt").createNewFile();
        assertTrue(FileUtils.deleteRecursively(root.getPath()));
        assertFalse(root.exists());
    }

    @Test
    public void fileUriGivesItsPathAndParentIsTheContainingFolder() {
        assertEquals("/sdcard/a/b.mp4", FileUtils.getPath(RuntimeEnvironment.getApplication(), Uri.parse("file:///sdcard/a/b.mp4")));
        assertEquals("/sdcard/a", FileUtils.getParentPath("/sdcard/a/b.mp4"));
    }
}
