/*
 * Reads audio entries from the MediaStore and measures the duration of single audio files.
 * queryAudio filters twice: the SQL selection restricts MIME type, path and minimum duration, then
 * each row is kept only if its duration is nonzero, its file exists and its path lies outside
 * PathUtils.getRootPath(). getDuration reads the duration from file metadata and falls back to a
 * MediaPlayer when that gives zero.
 */
package com.prirorix.imoviemaker.module.edit.music.scan;

import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.provider.MediaStore;

import com.prirorix.imoviemaker.application.VideoApplication;
import com.prirorix.imoviemaker.module.edit.music.MusicManager;
import com.prirorix.imoviemaker.tools.audio.AudioBean;
import com.prirorix.imoviemaker.utils.ArrayUtils2;
import com.prirorix.imoviemaker.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;

public class MusicLoader {
    /**
     * dontScanTarget is bound to a LIKE clause on the data column, so it may carry SQL wildcards
     * such as a trailing percent sign; rows come sorted by title key descending, and the list is
     * empty when the query returns no rows.
     */
    public static ArrayList<AudioBean> queryAudio(String dontScanTarget) {
        ArrayList<AudioBean> arrayList = new ArrayList<>();
        // Builds one placeholder per supported MIME type; the type list must not be empty for the
        // trim below to work.
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i != MusicManager.SUPPORTED_MIME_TYPES.length; i++) {
            sb.append("mime_type=? or ");
        }
        int sbLen = sb.length();
        // Drops the trailing "or " (3 characters): with two types, "(mime_type=? or mime_type=? or
        // " becomes "(mime_type=? or mime_type=? ".
        sb.delete(sbLen - 3, sbLen);
        int minDuration = 3000;  //过滤小于3秒的录音
        // the MIME alternatives are grouped, so both clauses below apply to every type
        sb.append(") and _data not like ? ");
        sb.append(" and duration >= ? ");
        // Argument order must match the placeholders: every MIME type first, then the LIKE
        // pattern, then the minimum duration as text.
        String[] selectionArgs = ArrayUtils2.concat(MusicManager.SUPPORTED_MIME_TYPES,
                new String[][] { {dontScanTarget, String.valueOf(minDuration)} });
        String str1 = "title_key DESC";
        Cursor cursor = VideoApplication.getInstance().getContentResolver()
                .query(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        , new String[]{
                                MediaStore.Audio.Media._ID,
                                MediaStore.Audio.Media.DISPLAY_NAME,
                                MediaStore.Audio.Media.TITLE,
                                MediaStore.Audio.AudioColumns.DURATION,
                                MediaStore.Audio.AudioColumns.ARTIST,
                                MediaStore.Audio.AudioColumns.ALBUM,
                                MediaStore.Audio.AudioColumns.YEAR,
                                MediaStore.Audio.AudioColumns.MIME_TYPE,
                                MediaStore.Audio.AudioColumns.SIZE,
                                MediaStore.Audio.AudioColumns.DATA
                        }, sb.toString(), selectionArgs, str1);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Column indexes follow the projection order, so index 9 is the file path column.
                String fileUrl = cursor.getString(9);
                AudioBean audio = new AudioBean();
                audio.id = cursor.getLong(0);
                audio.fileName = cursor.getString(1);
                audio.title = cursor.getString(2);
                audio.duration = cursor.getLong(3);
                audio.artist = cursor.getString(4);
                audio.album = cursor.getString(5);
                audio.year = cursor.getString(6);
                audio.mime = cursor.getString(7).trim();
                audio.size = cursor.getString(8);
                audio.fileUrl = fileUrl;
                File file = new File(audio.fileUrl);
                // Rows with zero duration, a missing file or a path under the root path are
                // dropped even though the query matched them.
                if (audio.duration != 0L && file.exists() && !audio.fileUrl.startsWith(PathUtils.getRootPath())) {
                    arrayList.add(audio);
                }
            } while (cursor.moveToNext());
            cursor.close();
        }
        return arrayList;
    }

    /**
     * Returns 0 for a null path; otherwise milliseconds from metadata, or from the player when the
     * metadata is missing, unparsable or zero. Exceptions from the player fallback reach the
     * caller.
     */
    public static int getDuration(String path) throws Exception {
        if (path == null) {
            return 0;
        }
        int duration = 0;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try{
            mmr.setDataSource(path);
            String s = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(s);
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            mmr.release();
            // fall back to MediaPlayer when the metadata gives no duration
            if (duration == 0) {
                duration = getDurationByPlayer(path);
            }
        }
        return duration;
    }

    /**
     * Prepares the file synchronously to read its length; the player is released whether preparing
     * succeeds or throws.
     */
    private static int getDurationByPlayer(String audioPath) throws Exception {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            return mediaPlayer.getDuration();
        } finally {
            mediaPlayer.release();
        }
    }
}
