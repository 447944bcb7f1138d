/*
 * Holds one process-wide map from string keys to bitmaps, created on first request and emptied on
 * demand.
 */
package com.prirorix.imoviemaker.module.edit.text.view;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Rendered text bitmaps kept between the text panel's openings; the panel clears it when it
 * builds its grid again.
 */
public class TextViewCache {

    private static TextViewCache instance;

    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    private TextViewCache(Context context) {
    }

    public static synchronized TextViewCache getInstance(Context context) {
        // The first caller creates the instance, and later calls return that same instance
        // whatever context they pass. The class lock keeps two threads from each creating one.
        if (instance == null) {
            instance = new TextViewCache(context);
        }
        return instance;
    }

    public synchronized void clear() {
        bitmaps.clear();
    }
}
