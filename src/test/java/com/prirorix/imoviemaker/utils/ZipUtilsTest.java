/*
 * Tests ZipUtils.unzip against small archives built on the fly in a JUnit temporary folder. The
 * cases are ordinary extraction, archives that lack folder entries, entries whose "../" names
 * point outside the target, and the cleanup after a failure. Each test builds its own archive with
 * zip(), calls unzip with the target folder's path, and checks both the boolean result and what is
 * on disk afterwards.
 */
package com.prirorix.imoviemaker.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Arguments come in pairs, entry name then text, and a null text writes an entry with no
     * bytes, as for the folder entry "dir/". An odd count fails with
     * ArrayIndexOutOfBoundsException. A second call in one test also fails, because newFile throws
     * when test.zip already exists.
     */
    private File zip(String... namesAndTexts) throws IOException {
        File file = tmp.newFile("test.zip");
        // Closing the stream at the end of the try block writes the archive's central directory,
        // without which unzip could not read the file.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    @Test
    public void unzipWritesFoldersAndFilesIntoTheTarget() throws IOException {
        File dest = new File(tmp.getRoot(), "out");
        // The folder entry "dir/" comes before the file that goes in it.
        assertTrue(ZipUtils.unzip(zip("dir/", null, "dir/a.txt", "hello"), dest.getPath()));
        assertArrayEquals("hello".getBytes("UTF-8"), Files.readAllBytes(new File(dest, "dir/a.txt").toPath()));
    }

    @Test
    public void archiveWithoutFolderEntriesMakesTheFoldersItNeeds() throws IOException {
        File dest = new File(tmp.getRoot(), "out");
        // There is no "dir/" entry here, so unzip itself must create dir before writing a.txt.
        assertTrue(ZipUtils.unzip(zip("dir/a.txt", "hello"), dest.getPath()));
        assertTrue(new File(dest, "dir/a.txt").isFile());
    }

    @Test
    public void entryClimbingOutOfTheTargetIsRefusedAndNothingIsWrittenOutside() throws IOException {
        File dest = new File(tmp.getRoot(), "out");
        // "../evil.txt" resolves to the temporary root, beside out rather than inside it.
        assertFalse(ZipUtils.unzip(zip("../evil.txt", "x"), dest.getPath()));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void siblingFolderSharingTheTargetNamePrefixCountsAsOutside() throws IOException {
        File dest = new File(tmp.getRoot(), "out");
        // The resolved path "root/out2/x.txt" begins with the text "root/out", so this case passes
        // only if the inside check compares whole folder names rather than string prefixes.
        assertFalse(ZipUtils.unzip(zip("../out2/x.txt", "x"), dest.getPath()));
        assertFalse(new File(tmp.getRoot(), "out2/x.txt").exists());
    }

    @Test
    public void failedUnzipDeletesTheArchiveAndTheTargetFolder() throws IOException {
        // The target exists before unzipping, so the test shows that unzip removes a folder it did
        // not create.
        File dest = tmp.newFolder("out");
        // The good entry comes first, so the failure happens after a.txt may already have been
        // extracted.
        File archive = zip("a.txt", "a", "../evil.txt", "x");
        assertFalse(ZipUtils.unzip(archive, dest.getPath()));
        assertFalse(archive.exists());
        assertFalse(dest.exists());
    }
}
