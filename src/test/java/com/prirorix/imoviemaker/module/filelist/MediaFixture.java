/*
 * Builds the media that the picker and portfolio tests scan. setUp points external storage to
 * where the app's folders are, wipes it, grants permissions, registers MediaProvider and drops the
 * loader singletons. video and photo then write files under that root, register durations with the
 * shadow MediaMetadataRetriever by absolute path, and insert rows through the content resolver,
 * which land in MediaProvider's in-memory SQLite tables. waitFor is the tests' common way to let
 * worker threads and the main looper catch up.
 */
package com.prirorix.imoviemaker.module.filelist;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.prirorix.imoviemaker.utils.PathUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Media for the picker and portfolio tests: files on external storage, their rows in a MediaStore
 * (a small SQLite provider under the "media" authority, so the app's selections really filter),
 * and their durations for MediaMetadataRetriever.
 */
public class MediaFixture {

    /**
     * The external storage directory as set by setUp; every file is made under it.
     */
    public static File root() {
        return Environment.getExternalStorageDirectory();
    }

    /** Grants the storage permissions the home tiles ask for, and puts up the MediaStore. */
    public static void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's folders are fixed when PathUtils is first loaded, maybe in an earlier test of
        // this JVM: the storage this test sees is put where they are.
        ShadowEnvironment.setExternalStorageDirectory(new File(PathUtils.APP_ROOT_PATH).toPath());
        // Empties the root's contents but keeps the root itself, so files from an earlier test are
        // gone.
        clear(root());
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        // Registers MediaProvider under "media", the authority of MediaStore uris, so inserts and
        // queries on those uris reach it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The loaders are singletons that keep their roots and results: each test starts afresh.
        resetSingleton(FileListLoader.class, "INSTANCE");
        // PortfolioListManager is found by name with Class.forName. Its field is "instance", while
        // FileListLoader's is "INSTANCE".
        resetSingleton(Class.forName("com.prirorix.imoviemaker.module.home.portfolio.PortfolioListManager"), "instance");
    }

    /**
     * Works depth first, so a folder's contents are deleted before the folder itself; listFiles
     * gives null for a plain file, which ends the recursion.
     */
    private static void clear(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                clear(child);
                child.delete();
            }
        }
    }

    /**
     * Sets a static field to null through reflection. The field must be static, since set(null,
     * ...) on an instance field throws.
     */
    static void resetSingleton(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** An mp4 on disk (an ftyp box, 16 KB), its duration, and a MediaStore row unless inStore is false. */
    public static File video(String dir, String name, long durationMs, boolean inStore) throws IOException {
        // dir may span several levels, such as "DCIM/l1/l2/l3"; mkdirs creates all of them.
        File file = new File(root(), dir + File.separator + name);
        file.getParentFile().mkdirs();
        // Only the first 12 bytes are set, and the rest of the 16 KB stays zero.
        byte[] data = new byte[16 * 1024];
        byte[] head = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'};
        System.arraycopy(head, 0, data, 0, head.length);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        // Metadata is keyed by the absolute path, so a retriever sees it only when given that same
        // path string.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(file.getAbsolutePath()),
                MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        // The row stores the same durationMs, so the store and the retriever agree. With inStore
        // false, the file is left for a disk walk to find.
        if (inStore) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
            values.put(MediaStore.Video.Media.DURATION, durationMs);
            // MediaStore dates are in seconds, while lastModified gives milliseconds.
            values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.SIZE, file.length());
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }
        return file;
    }

    /** A jpg on disk (a real 160x120 JPEG of some KB, so it is told from videos and decodes) with its MediaStore row. */
    public static File photo(String dir, String name) throws IOException {
        File file = new File(root(), dir + File.separator + name);
        file.getParentFile().mkdirs();
        int[] pixels = new int[160 * 120];
        for (int i = 0; i < pixels.length; i++) {
            // Each pixel is set from its index: the alpha byte is forced to FF and the low 24 bits
            // come from the product. The mask applies to the ternary's result because & binds
            // tighter than |, and i = 0 gives opaque black.
            pixels[i] = 0xFF000000 | (i * 2654435761L > 0 ? (int) (i * 2654435761L) : i) & 0xFFFFFF;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(pixels, 160, 120, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90, replacing any earlier file of the same name.
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Photos get no duration, so that column stays null in the images table.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    /** Runs the main looper until the condition holds; the scans run on worker threads. */
    public static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s from now. The condition is checked before each sleep, so a
        // condition that already holds returns without idling the looper, and an exception from
        // the condition propagates.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            // Running the main looper lets callbacks posted from worker threads deliver their
            // results.
            ShadowLooper.idleMainLooper();
        }
    }

    /** The MediaStore's video and images tables, queried with the caller's own selection. */
    public static class MediaProvider extends ContentProvider {
        /**
         * One database per provider instance, created in onCreate.
         */
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            // create(null) opens an in-memory database, which goes away with the provider.
            db = SQLiteDatabase.create(null);
            // Both tables share columns named after the MediaStore column constants that video and
            // photo insert.
            String columns = "(_id INTEGER PRIMARY KEY, _data TEXT, duration INTEGER, date_modified INTEGER, mime_type TEXT, _size INTEGER)";
            db.execSQL("CREATE TABLE video " + columns);
            db.execSQL("CREATE TABLE images " + columns);
            return true;
        }

        /**
         * Any uri with a "video" path segment uses the video table; every other uri uses the
         * images table.
         */
        private static String table(Uri uri) {
            return uri.getPathSegments().contains("video") ? "video" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A row's own uri (.../media/<id>) answers that row alone.
            if (uri.getLastPathSegment().matches("\\d+")) {
                // The id condition is ANDed to the caller's selection, and its argument is
                // appended after the caller's own arguments.
                selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
                args = DatabaseUtils.appendSelectionArgs(args, new String[] {uri.getLastPathSegment()});
            }
            // Projection, selection and sort order go straight to SQLite, so the app's own query
            // clauses really filter the rows.
            return db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the table uri, giving the row's own uri, which query
            // accepts.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
