/*
 * A tile source whose methods do nothing: prepare, setDecoder and draw have empty bodies, and
 * getBitmap always returns null.
 */
package com.prirorix.imoviemaker.image.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public class TileRenderer implements TileSource {

    public interface Listener {
    }

    public void prepare() {
    }

    public Bitmap getBitmap() {
        return null;
    }

    public void setDecoder(BitmapRegionDecoder decoder) {
    }

    public void draw(Canvas canvas, Rect rect, RectF rectF) {
    }
}
