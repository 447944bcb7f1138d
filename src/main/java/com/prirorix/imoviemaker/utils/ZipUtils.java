/*
 * Extracts a zip archive into a destination folder entry by entry, copying each file through an 8
 * KB buffer. Each entry's resolved path is checked to lie inside the destination. Any IOException,
 * including a failed path check, makes the method delete both the archive and the destination
 * folder and return false.
 */
package com.prirorix.imoviemaker.utils;

import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static boolean unzip(File zipFile, String destDirPath) {
        boolean success = true;
        BufferedOutputStream bos = null;
        ZipInputStream zipInputStream = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(zipFile);
            zipInputStream = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry zipEntry;
            int count;
            byte[] buffer = new byte[8 * 1024];
            // The destination is resolved once to a canonical path so each entry can be compared
            // against it.
            final String destCanonicalPath = new File(destDirPath + "/").getCanonicalPath();
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // Entry names may hold "../" or other path parts, so the target file is checked
                // before anything is written.
                final File file = new File(destDirPath + "/" + zipEntry.getName());
                // For example, with destination /data/out, the entry "../x" resolves to /data/x
                // and aborts the whole extraction.
                if (!isInsideDir(destCanonicalPath, file)) {
                    throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                }
                if (zipEntry.isDirectory()) {
                    // Directory entries are created on their own; a file entry creates its parent
                    // folder when it is missing.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // An existing file at this path is overwritten.
                    fos = new FileOutputStream(file);

                    bos = new BufferedOutputStream(fos);

                    // ZipInputStream.read returns -1 at the end of the current entry, not at the
                    // end of the archive, so this copies exactly one entry.
                    while ((count = zipInputStream.read(buffer)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    // Each entry's streams are closed here, before the next entry opens new ones.
                    bos.close();
                    fos.close();
                }

            }
            return success;
        } catch (IOException e) {
            e.printStackTrace();

            // 解压失败时删除压缩包和解压目录
            if (zipFile != null) {
                FileUtils.deleteRecursively(zipFile.getPath());
            }

            // This removes any files already extracted, so a failed run leaves neither archive nor
            // partial output.
            FileUtils.deleteRecursively(destDirPath);
            return false;
        } finally {
            // Errors while closing are only printed and do not change the return value.
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
                if (fis != null) {
                    fis.close();
                }
                if (bos != null) {
                    bos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks whether a file's canonical path is the directory itself or lies inside it.
     */
    private static boolean isInsideDir(String dirCanonicalPath, File file) throws IOException {
        String filePath = file.getCanonicalPath();
        // The separator is added so /data/output/a is not taken as inside /data/out.
        String prefix = dirCanonicalPath.endsWith(File.separator)
                ? dirCanonicalPath : dirCanonicalPath + File.separator;
        return filePath.equals(dirCanonicalPath) || filePath.startsWith(prefix);
    }
}
