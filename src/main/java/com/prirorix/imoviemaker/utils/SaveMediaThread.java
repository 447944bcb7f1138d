/*
 * Worker thread that runs PathUtils.saveMedia with the arguments captured at construction. It then
 * hands the given path, the uri that saveMedia returned and callbackId to the callback, if one was
 * given. The callback therefore runs on this thread rather than the one that started it, and it
 * receives the uri as returned, even when that uri is null.
 */
package com.prirorix.imoviemaker.utils;

import android.content.Context;
import android.location.Location;
import android.net.Uri;

final class SaveMediaThread extends Thread {
    final Context context;
    final String directory;
    final String fileName;
    final long timestamp;
    final Location location;
    final int callbackId;
    final int mediaType;
    final String path;
    final int width;
    final int height;
    final PathUtils.SaveCallback callback;

    SaveMediaThread(String name, Context context, String directory, String fileName, long timestamp, Location location, int callbackId, int mediaType, String path, int width, int height, PathUtils.SaveCallback callback) {
        super(name);
        this.context = context;
        this.directory = directory;
        this.fileName = fileName;
        this.timestamp = timestamp;
        this.location = location;
        this.callbackId = callbackId;
        this.mediaType = mediaType;
        this.path = path;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        Uri uri = PathUtils.saveMedia(context, directory, fileName, timestamp, location, callbackId, mediaType, path, width, height);
        if (callback != null) {
            callback.onSaved(path, uri, callbackId);
        }
    }
}
