/*
 * Runs when the media scanner finishes a file. It broadcasts a new-picture or new-video intent for
 * the scanned uri, stamps the uri's datetaken column with the current time, then passes path, uri
 * and callbackId to the SaveCallback if one was given. All of its state is fixed at construction.
 */
package com.prirorix.imoviemaker.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

final class ExternalStorageScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final boolean isImage;
    final Context context;
    final boolean isVideo;
    final PathUtils.SaveCallback callback;
    final int callbackId;

    ExternalStorageScanListener(boolean isImage, Context context, boolean isVideo, PathUtils.SaveCallback callback, int callbackId) {
        this.isImage = isImage;
        this.context = context;
        this.isVideo = isVideo;
        this.callback = callback;
        this.callbackId = callbackId;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Log.d("ExternalStorage", "Scanned " + path + ":");
        Log.d("ExternalStorage", "-> uri=" + uri);
        // isImage is checked first, so when both flags are set only the picture broadcasts are
        // sent.
        if (isImage) {
            context.sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
            context.sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
        } else if (isVideo) {
            context.sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
        }
        // Any failure to update datetaken is swallowed, so the callback below still runs.
        try {
            ContentResolver contentResolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put("datetaken", Long.valueOf(System.currentTimeMillis()));
            contentResolver.update(uri, contentValues, null, null);
        } catch (Throwable unused) {
        }
        PathUtils.SaveCallback saveCallback = this.callback;
        if (saveCallback != null) {
            saveCallback.onSaved(path, uri, this.callbackId);
        }
    }
}
