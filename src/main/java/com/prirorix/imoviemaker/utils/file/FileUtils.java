/*
 * Wraps java.io.File operations so that most failures come back as false, null, 0 or an empty list
 * instead of exceptions; errors are printed, not rethrown. All copying goes through copyStream,
 * fed from a file, an asset or a raw resource, the latter two opened through the application
 * context from VideoApplication. getPath turns a uri back into a file path by querying the media
 * DATA column.
 */
package com.prirorix.imoviemaker.utils.file;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prirorix.imoviemaker.application.VideoApplication;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers used across the app.
 */
public class FileUtils {

    public static boolean fileExists(String path) {
        // A null path counts as absent instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * True for a file with content or a folder with at least one entry.
     */
    public static boolean isNonEmptyFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            String[] names = file.list();
            // list() is null when the folder cannot be read, which counts as empty.
            return names != null && names.length > 0;
        }
        return file.length() > 0;
    }

    /**
     * A recorded video is taken as real only above 1 KB; smaller files are headers of a failed
     * recording.
     */
    public static boolean isLargeFile(File file) {
        // Exactly 1024 bytes is not enough; folders and missing files give false.
        return file != null && file.isFile() && file.length() > 1024;
    }

    public static long getSize(File file) {
        // 0 for a null or missing file, the same as for an empty one.
        return file != null && file.exists() ? file.length() : 0;
    }

    public static String getParentPath(String path) {
        if (path == null) {
            return null;
        }
        // A bare name such as "a.mp4" has no parent and gives null.
        return new File(path).getParent();
    }

    public static File[] listFiles(String dir) {
        // Gives null, not an empty array, when dir is missing or not a folder, so callers must
        // check.
        return new File(dir).listFiles();
    }

    /**
     * Absolute paths of the direct subfolders of dir; with skipHidden, folders whose name starts
     * with "." are left out. The list is a new, modifiable one.
     */
    public static List<String> listSubDirectories(String dir, boolean skipHidden) {
        List<String> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            // Plain files are dropped; with skipHidden, a folder holding .data, music and a.mp4
            // yields only the path of music. The order is that of listFiles, unsorted.
            if (file.isDirectory() && !(skipHidden && file.getName().startsWith("."))) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    public static List<String> listSubDirectoriesFiltered(String dir, FileFilter filter) {
        List<String> result = new ArrayList<>();
        // The filter runs first, then only folders among its matches are kept, so a filter that
        // accepts files adds nothing.
        File[] files = new File(dir).listFiles(filter);
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                result.add(file.getAbsolutePath());
            }
        }
        return result;
    }

    public static List<String> listSubDirectoryNames(String dir) {
        List<String> result = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) {
            return result;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // Bare names instead of paths, and hidden folders are included.
                result.add(file.getName());
            }
        }
        return result;
    }

    public static boolean createDirectory(String dir) {
        File file = new File(dir);
        // True when the folder already exists or is created; false when a plain file holds the
        // path or creation fails.
        return file.isDirectory() || file.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // False for a missing file as well as for a failed delete.
        return file.exists() && file.delete();
    }

    public static boolean deleteRecursively(String path) {
        if (path == null) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete removes only empty folders; their results
                // are ignored, so the return value reports the top path alone, and a folder left
                // non-empty gives false.
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(String dir) {
        return deleteRecursively(dir);
    }

    public static boolean renameFile(String oldPath, String newPath) {
        return new File(oldPath).renameTo(new File(newPath));
    }

    /**
     * The file name in dir, with dir created if needed; recreate deletes an existing file first.
     */
    public static File getOrCreateFileInDir(String dir, String name, boolean recreate) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, name);
        try {
            // With recreate an existing file is removed and a new empty one made; without it the
            // file is left as it is.
            if (recreate && file.exists()) {
                file.delete();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            // A failed create is only printed; the File is still returned and may not exist.
            e.printStackTrace();
        }
        return file;
    }

    public static boolean writeTextToFile(String dir, String name, String text) {
        File file = getOrCreateFileInDir(dir, name, true);
        try (OutputStream out = new FileOutputStream(file)) {
            // UTF-8 is named so the bytes do not depend on the platform's default charset.
            out.write(text.getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFile(String sourcePath, String destPath) {
        try (InputStream in = new FileInputStream(sourcePath)) {
            // An existing destination is overwritten; a missing source or a write error gives
            // false.
            return copyStream(in, new File(destPath));
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyAssetToFile(String assetPath, File dest) {
        // Assets are opened through the context from VideoApplication.getAppContext, not a
        // caller's context.
        try (InputStream in = VideoApplication.getAppContext().getAssets().open(assetPath)) {
            return copyStream(in, dest);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyRawResource(int rawId, File dest) {
        try (InputStream in = VideoApplication.getAppContext().getResources().openRawResource(rawId)) {
            return copyStream(in, dest);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean copyStream(InputStream in, File dest) throws IOException {
        File parent = dest.getParentFile();
        // The destination's parent folders are made first, so callers can copy into a new folder
        // path.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        // Never returns false: failures leave as IOException, which the public callers turn into
        // false.
        return true;
    }

    /**
     * The file path behind a file:// or content:// uri, or null when the provider gives none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
        } catch (Exception e) {
            // Any query failure is printed and leaves path null; the cursor is still closed in
            // finally.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }
}
