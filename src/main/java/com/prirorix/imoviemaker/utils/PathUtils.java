/*
 * Builds every storage location from three static strings computed once at class load, creates
 * folders lazily through dir() when a getter is called, and names new working files by timestamp.
 * Finished files move outward in two steps: toShareFile copies them into the public folder, then
 * saveToGallery or saveMedia registers them with the media store. From Android 10 on the bytes are
 * written through a content Uri; before that the entry points at the file path.
 */
package com.prirorix.imoviemaker.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the app keeps its files. Saved videos go to the public folder SVideoEditor on external
 * storage (MEDIA_DIR); downloads, caches and temporary files live in its hidden ".data" folder,
 * which the portfolio and music scans skip. Every directory getter ends with a separator, since
 * callers append names directly.
 */
public class PathUtils {
    /**
     * Media type codes for the file-naming and gallery methods; any value other than
     * MEDIA_TYPE_IMAGE is handled as video.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * These fields are set in textual order: tempDir reads MEDIA_DIR through getRootPath, so it
     * must stay below MEDIA_DIR, and it keeps its value even if MEDIA_DIR is reassigned later.
     */
    public static String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    public static String MEDIA_DIR = APP_ROOT_PATH + "SVideoEditor" + File.separator;
    public static String tempDir = getRootPath() + "temp" + File.separator;

    public interface SaveCallback {
        void onSaved(String path, Uri uri, int code);
    }

    public static String getRootPath() {
        // Only builds the path; unlike the getters that go through dir(), it never creates the
        // folder.
        return MEDIA_DIR + ".data" + File.separator;
    }

    public static String getBasePath() {
        return getRootPath();
    }

    public static String getCacheDir() {
        return dir(getRootPath() + "cache" + File.separator);
    }

    // Themes and magic materials are unpacked where they are downloaded, in the cache folder.
    public static String getThemeDir() {
        return getCacheDir();
    }

    public static String getThemeCacheDir() {
        return getCacheDir();
    }

    public static String getMagicDir() {
        return getCacheDir();
    }

    public static String getMagicMaterialDir() {
        return getCacheDir();
    }

    // Stickers are looked up under the root folder, so they are downloaded there.
    public static String getStickerMaterialDir() {
        return getRootPath();
    }

    public static String getMaterialDir() {
        return dir(getRootPath() + "material" + File.separator);
    }

    // The editor's paints are the store's magic materials, in the same folder (<id>/<id>/).
    public static String getMagicPaintDir() {
        return getMagicMaterialDir();
    }

    public static String getFilterThumbnailDir() {
        return dir(getRootPath() + "filter" + File.separator);
    }

    public static String getTextStickerDir() {
        return dir(getRootPath() + "textsticker" + File.separator);
    }

    public static String getZipDir() {
        return dir(getRootPath() + "zip" + File.separator);
    }

    public static String getMusicDir() {
        return dir(getRootPath() + "music" + File.separator);
    }

    public static String getTempDirectory() {
        return dir(tempDir);
    }

    public static String getNotificationBeanPath() {
        // The path is only built; no folder or file is created here.
        return getRootPath() + "notification.bean";
    }

    public static void makeDirs(String path) {
        // The mkdirs result is ignored, so a folder that cannot be made goes unnoticed until a
        // file in it is opened.
        new File(path).mkdirs();
    }

    private static String dir(String path) {
        makeDirs(path);
        return path;
    }

    private static String extension(int mediaType) {
        return mediaType == MEDIA_TYPE_IMAGE ? ".jpg" : ".mp4";
    }

    /**
     * A new file name in the cache folder for a clip of the given media type (1 image, 2 video).
     */
    public static File getCacheFile(Context context, int mediaType) {
        // Only a File object is made and nothing is written; nanoTime keeps names apart for calls
        // in quick succession.
        return new File(getCacheDir(), "cache_" + System.nanoTime() + extension(mediaType));
    }

    public static File newCacheFile() {
        // Same naming with no extension.
        return new File(getCacheDir(), "cache_" + System.nanoTime());
    }

    public static File getTempFile(Context context, int mediaType) {
        return new File(getTempDirectory(), "temp_" + System.nanoTime() + extension(mediaType));
    }

    public static File createOutputFile(Context context, int mediaType) {
        // Names use milliseconds, so two calls within the same millisecond return the same path.
        return new File(getCacheDir(), "output_" + System.currentTimeMillis() + extension(mediaType));
    }

    public static File getOutputFile() {
        // Always a video file name in the cache folder.
        return createOutputFile(null, MEDIA_TYPE_VIDEO);
    }

    public static File getMergeOutputFile() {
        return new File(getCacheDir(), "merge_" + System.currentTimeMillis() + ".mp4");
    }

    /**
     * Copies a finished file into the public folder, where the gallery and the portfolio see it,
     * and returns the copy (or the file itself when it is already there).
     */
    public static File toShareFile(Context context, File file, String mimeType) {
        File folder = new File(MEDIA_DIR);
        // new File drops MEDIA_DIR's trailing separator, so this path comparison matches a file
        // lying directly in the public folder; files in its subfolders, such as .data, are still
        // copied.
        if (folder.equals(file.getParentFile())) {
            return file;
        }
        folder.mkdirs();
        // The VID_ prefix is used for pictures too; only a mime type starting with "image"
        // switches the extension to .jpg, and a null one gives .mp4.
        File dest = new File(folder, "VID_" + System.currentTimeMillis() + (mimeType != null && mimeType.startsWith("image") ? ".jpg" : ".mp4"));
        // When the copy fails the original file is returned, so the result alone does not show
        // whether it reached the public folder.
        return FileUtils.copyFile(file.getPath(), dest.getPath()) ? dest : file;
    }

    public static File toPublicFile(Context context, File file, String mimeType) {
        return toShareFile(context, file, mimeType);
    }

    /**
     * Adds the file to the media store on a worker thread; the callback gets the path and the
     * new Uri there.
     */
    public static void saveToGallery(Context context, File file, Location location, SaveCallback callback) {
        String name = file.getName().toLowerCase();
        // The type comes from the extension, so a picture without .jpg, .jpeg or .png is
        // registered as video.
        int mediaType = name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") ? MEDIA_TYPE_IMAGE : MEDIA_TYPE_VIDEO;
        // The thread gets the current time as the taken date, 0 for the callback id, width and
        // height, and the file's own folder and name; the caller returns at once.
        new SaveMediaThread("SaveMediaThread", context, file.getParent(), file.getName(), System.currentTimeMillis(), location, 0, mediaType, file.getAbsolutePath(), 0, 0, callback).start();
    }

    public static Uri saveMedia(Context context, String dir, String name, long time, Location location, int callbackId, int mediaType, String path, int width, int height) {
        boolean isImage = mediaType == MEDIA_TYPE_IMAGE;
        ContentValues values = new ContentValues();
        // TITLE drops only the last extension: "clip.final.mp4" gives "clip.final".
        values.put(MediaStore.MediaColumns.TITLE, name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put("datetaken", time);
        values.put(MediaStore.MediaColumns.MIME_TYPE, isImage ? "image/jpeg" : "video/mp4");
        // A missing file gives size 0, since File.length returns 0 then.
        values.put(MediaStore.MediaColumns.SIZE, new File(path).length());
        // From Android 10 the media store picks the file path itself: the entry gets a folder
        // under Pictures or Movies and the bytes are copied into it below.
        boolean scoped = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        if (scoped) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, (isImage ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES) + "/SVideoEditor");
        } else {
            // Before Android 10 the entry points at the file where it already lies, so nothing is
            // copied.
            values.put(MediaStore.MediaColumns.DATA, path);
        }
        // Width and height are stored only when both are known; callers pass 0 to leave them out.
        if (width > 0 && height > 0) {
            values.put(MediaStore.MediaColumns.WIDTH, width);
            values.put(MediaStore.MediaColumns.HEIGHT, height);
        }
        if (location != null) {
            values.put("latitude", location.getLatitude());
            values.put("longitude", location.getLongitude());
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(isImage ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // A null Uri means the insert failed; it is returned as is, with no copy.
            if (scoped && uri != null) {
                try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
                    byte[] buffer = new byte[8 * 1024];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
            return uri;
        } catch (Exception e) {
            // Any failure while inserting or copying ends in null instead of an exception.
            e.printStackTrace();
            return null;
        }
    }
}
