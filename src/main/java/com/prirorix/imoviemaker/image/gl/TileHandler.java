/*
 * Handles messages on the looper it is given. what 1 invalidates the view and what 2 completes a
 * region decode.
 */
package com.prirorix.imoviemaker.image.gl;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TileHandler extends Handler {
    final TileImageView view;

    TileHandler(TileImageView tileImageView, Looper looper) {
        super(looper);
        this.view = tileImageView;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.view.invalidate();
                return;
            case 2:
                BitmapRegionDecoder bitmapRegionDecoder = (BitmapRegionDecoder) message.obj;
                // The decode result arrives in the data bundle under the key bitmap, and a null
                // bitmap marks failure.
                Bitmap bitmap = (Bitmap) message.getData().getParcelable("bitmap");
                if (bitmap != null) {
                    // The decoder in obj goes to the renderer only on success, but the listener is
                    // told of both outcomes.
                    this.view.tileRenderer.setDecoder(bitmapRegionDecoder);
                }
                if (this.view.decodeListener != null) {
                    this.view.decodeListener.onDecodeComplete(this.view, bitmap != null);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
