/*
 * Decides whether a shared intent carries an MP4 video. The answer is negated, so true means not a
 * video, and a long toast is shown in that case. The clip data's first item is checked first, then
 * the intent's data URI. The data URI section runs last, so it can override the clip data result,
 * and each section may show its own toast.
 */
package com.prirorix.imoviemaker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.prirorix.imoviemaker.effect.R;
import com.prirorix.imoviemaker.utils.file.FileUtils;

import java.io.File;

public class ShareIntentChecker {

    /**
     * Reads the file path column on the calling thread through CursorLoader.loadInBackground and
     * checks the first row's extension. A provider without that column throws
     * IllegalArgumentException, which gives false; other exceptions propagate.
     */
    private static boolean isVideoUri(Context context, Uri uri) {
        boolean flag = false;
        try {
            String[] filePathColumn = {MediaStore.Video.VideoColumns.DATA};
            CursorLoader loader = new CursorLoader(context, uri, filePathColumn, null, null, null);
            Cursor cursor = loader.loadInBackground();
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                String path = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
                if (!TextUtils.isEmpty(path) && MediaFileUtils.isMp4File(new File(path))) {
                    flag = true;
                }
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return flag;
    }

    public static boolean isNotVideoIntent(Intent shareIntent, Context context) {
        boolean isNotVideoIntent = true;

        // A null intent counts as not a video and shows no toast.
        if (shareIntent == null) {
            return isNotVideoIntent;
        }

        if (shareIntent.getClipData() != null
                && shareIntent.getClipData().getItemCount() != 0) {
            Uri uri = shareIntent.getClipData().getItemAt(0).getUri();
            if (uri != null) {
                // File URIs are judged by extension alone. Content URIs start as not a video, and
                // only the MediaStore query below can change that.
                if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                    File file = new File(uri.getPath());
                    if (!TextUtils.isEmpty(file.getAbsolutePath()) && MediaFileUtils.isMp4File(file)) {
                        isNotVideoIntent = false;
                    }
                } else if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                    isNotVideoIntent = true;
                }

                if (isVideoUri(context, uri)) {
                    isNotVideoIntent = false;
                }

                if (isNotVideoIntent) {
                    Toast.makeText(context, context.getResources().getString(R.string.gdpr_home_share_intent_has_video), Toast.LENGTH_LONG).show();
                }
            }

        }

        Uri uri = shareIntent.getData();
        if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
            String path;

            // Paths containing "media" are judged only by the query. It can switch the result to
            // video but never back, so otherwise the clip data result stays.
            if (uri.getPath().contains("media")) {
                if (isVideoUri(context, uri)) {
                    isNotVideoIntent = false;
                }
            } else {
                // Other URIs are resolved to a file path on KitKat and later, else the raw URI
                // path is used. A path that can't be resolved counts as not a video.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    path = FileUtils.getPath(context, uri);
                } else {
                    path = uri.getPath();
                }

                if (!TextUtils.isEmpty(path)) {
                    isNotVideoIntent = !MediaFileUtils.isMp4File(new File(path));
                } else {
                    isNotVideoIntent = true;
                }
            }

            if (isNotVideoIntent) {
                Toast.makeText(context, context.getResources().getString(R.string.gdpr_home_share_intent_has_video), Toast.LENGTH_LONG).show();
            }
        }

        return isNotVideoIntent;
    }
}
